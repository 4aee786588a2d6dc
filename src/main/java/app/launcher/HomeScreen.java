/*
 * Builds and runs the launcher's home screen: the paged workspace of icon grids, the hotseat, the
 * page indicator, a drop-target overlay and two panels that slide up from below the screen.
 * bindScreens creates these views, or refills the existing ones. The add, move and replace methods
 * place item views in grid cells through handleTouch and save each placement with HSModel, using a
 * page's screen-id tag rather than its index. Opening the picker over a wallpaper with a
 * background sets a capture flag. The next frame is then drawn at half size into an offscreen
 * frame buffer between beforeRender and afterRender, read back into a sprite, and faded in or out
 * over the following frames. Shortcuts that carry the download category are remembered in
 * shortcutPositions, so relocateShortcut can later find them by cell and replace them with the
 * real app's shortcut.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.opengl.GLES10;
import android.opengl.GLES20;
import android.util.Log;

import com.badlogic.gdx.math.Matrix4;
import com.evvavo.launcher.framework.HSInstallShortcutReceiver;
import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.HSProvider;
import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;
import com.evvavo.launcher.framework.widget.HSSmartWidgetView;
import com.evvavo.launcher.venus.VSLauncher;
import com.evvavo.uiengine.graphics.UIBitmapUtils;
import com.evvavo.uiengine.graphics.filter.UIBlurColorFilter;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;

/**
 * Encapsulates the Launcher-specific main screen elements.
 */
public class HomeScreen extends TouchLayer implements EdgeScroller {
    /** Area captured for the blurred picker transition */
    private final FloatRect screenBounds = new FloatRect();
    /** Projection used during screen capture */
    private Matrix4 projection = new Matrix4();
    /** Previous projection, restored after screen capture */
    private Matrix4 previousProjection = new Matrix4();
    /** Settings */
    private AppConfig settings;
    /** Wallpaper workspace model */
    private WallpaperController workspace;
    /** Workspace with icons and widgets */
    Workspace3 homePages;
    /** Hotseat (Launcher bottom bar) */
    HotseatDropController hotseat;
    /** Picker menu */
    ActionNode pickerPanel;
    /** Indicator (between icons workspace and Launcher bottom bar) */
    private AbstractPanel pageIndicator;
    /** DropZones and Dragged icons layer */
    DragDropLayer sceneLayer;
    /** Drop target overlay, hidden until needed */
    private ToolbarView dropTarget;
    /** Temporary sprite used for screen transitions when the wallpaper has a visible background */
    private Sprite blurSprite;
    /** Temporary pixmap used during screen capture */
    private Pixmap renderBitmap;
    /** Temporary render target used during screen capture */
    private FrameBuffer renderTarget;
    /** Task to run once the screen capture is done */
    private Runnable onTransitionEnd;
    /** Blur filter used during screen capture and transitions */
    private final UIBlurColorFilter blurFilter = new UIBlurColorFilter(64);
    /** Are we in the process of fading? */
    private boolean fading;
    /** Start time of the transitions */
    private long transitionStart;
    /** Total duration of the transition */
    private float transitionDistance;
    /** Time elapsed since the start of the transition */
    private float elapsedSeconds;
    /** Transition mode (0: picker open, 1: picker close) */
    private int transitionMode;
    /** Are we in the process of capturing the screen? */
    private boolean capturing;
    boolean inputBlocked;
    /** Rectangle used to test touch inputs */
    private final FloatRect touchBounds = new FloatRect();
    /** Edge scrolling handler */
    private EdgeScroller activeTouchHandler;

    private final AnimationStyle gestureRecognizer = new SoftAnimationStyle();

    /** Interpolator for the item appear animation */
    private final BackOutCustom bounceEase = new BackOutCustom(1.3f);

    /** Interpolator for the picker panel moves and the blur fading */
    final QuintOut pickerEase = new QuintOut();

    // Gestures
    private final GestureHandler gestureCaptureListener = new HomeTouchHandler(this);

    /**
     * Shared by the workspace, which gets it in createHomePages, and by each hotseat page built in
     * fillHotseat, so page gestures from both grids reach one LauncherTouchListener bound to this
     * screen.
     */
    final GestureHandler pageGestureListener = new LauncherTouchListener(this);

    /** Maps download shortcuts to their container/screen/cellX/cellY position */
    private HashMap<FolderItemInfo, int[]> shortcutPositions = new HashMap<FolderItemInfo, int[]>();

    /**
     * Display density read once in the constructor from AppContext.graphics; being final, it keeps
     * that value for the life of this screen.
     */
    protected final float unitScale;
    /**
     * Velocity tracker created in the constructor and visible to subclasses and same-package code.
     */
    protected TouchUtils.VelocityTracker cellSpec;
    /** Vertical velocity of the last locked vertical drag at release */
    float releaseVelocity;

    /**
     * Touch coordinates, offsets and slideOffset make up the drag state; resetTransientState
     * zeroes slideOffset but leaves lastX, lastY, offsetX and offsetY at their last values.
     */
    protected float lastX;
    protected float offsetX;
    protected float offsetY;
    protected float lastY;
    protected float slideOffset;
    /**
     * Gesture phase flags; resetTransientState clears scrolling, snapping and dragging but never
     * touches enabled.
     */
    protected boolean scrolling;
    protected boolean snapping;
    protected boolean enabled;

    /**
     * Cleared together with pendingPage by resetTransientState.
     */
    boolean layoutPending = false;

    /**
     * Page index waiting to be applied; resetTransientState sets it back to 0.
     */
    int pendingPage;
    protected boolean dragging;

    // Panels
    SelectableMenu itemStore;
    /**
     * Created hidden by bindScreens, slid into view by showSecondaryPanel and sent back below the
     * screen by hideSecondaryPanel, which the back key calls.
     */
    PickerMenuLayer secondaryPanel;

    /**
     * One listener instance is attached to every appear sequence built in animateItemIn.
     */
    private Action.EmptyActionListener itemAnimListener = new ResetAppearanceCallback(this);

    /**
     * Runs when the workspace finishes shrinking to 0.75 scale, at the end of the sequences
     * started in showPicker and showSecondaryPanel.
     */
    final Runnable onHomeShown = new PickerScaleRestorer(this);

    /**
     * Runs when the workspace has scaled back to 1.0, at the end of the sequences started in
     * hidePicker and hideSecondaryPanel.
     */
    private final Runnable onHomeHidden = new HomeHiddenRunnable(this);

    /**
     * Set on the shortcut and folder views placed by addItemsRange, addAllShortcuts, addShortcuts,
     * addShortcutToFreeCell and addShortcutAndTrack, so clicks on those items share one handler.
     */
    final TapGestureListener itemClickListener = new ItemClickListener(this);

    final InputListenerAdapter pageListener = new PageInputListener(this);

    /**
     * Order matters here: initWorkspace must run before anything else, because it loads settings
     * and adds the wallpaper controller, and createHomePages and the other builders read both of
     * them later.
     */
    public HomeScreen() {
        super();

        // Set base metrics
        initWorkspace();
        unitScale = AppContext.graphics.getDensity();
        cellSpec = new TouchUtils.VelocityTracker();

        // Touches captured by this layer go to a HomeTouchHandler that keeps a reference back to
        // this screen.
        setOnGestureCaptureListener(gestureCaptureListener);
    }

    /**
     * Puts the gesture fields back to their idle values in a single call; the final modifier stops
     * subclasses from changing which fields count as transient.
     */
    final void resetTransientState() {
        scrolling = false;
        dragging = false;
        snapping = false;
        layoutPending = false;
        pendingPage = 0;
        slideOffset = 0.0f;
    }

    /**
     * Returns the same field as getHomePages; both give null before the first bindScreens call and
     * after dispose.
     */
    public Workspace3 getWorkspace() {
        return homePages;
    }

    public Workspace3 getHomePages() {
        return homePages;
    }

    public HotseatDropController getHotseat() {
        return hotseat;
    }

    public ActionNode getPickerPanel() {
        return pickerPanel;
    }

    public PickerMenuLayer getSecondaryPanel() {
        return secondaryPanel;
    }

    /**
     * Must be called before bindScreens, because createHomePages, createHotseat, createOverlay and
     * the panel setup all register with this layer.
     */
    public void setSceneLayer(DragDropLayer h) {
        sceneLayer = h;
    }

    public DragDropLayer getSceneLayer() {
        return sceneLayer;
    }

    /**
     * Releases the pages of the workspace and the hotseat, the picker panel and the drop target.
     */
    public void releaseHomeViews() {
        // The indicator is unhooked before the pages are removed; bindScreens hooks it up again on
        // its next call.
        if(homePages != null) {
            homePages.setPageListener(null);
            // Widgets are taken out of the model first; then every page node returned by
            // removeAllPages is disposed.
            homePages.removeWidgetsFromModel();
            ArrayList<Node> children = homePages.removeAllPages();
            if(children != null && children.size() > 0) {
                for(Node view : children) {
                    view.dispose();
                }
                // The returned list is cleared after disposal so it holds no references to
                // disposed nodes.
                children.clear();
            }
        }
        if(hotseat != null) {
            hotseat.removeWidgetsFromModel();
            ArrayList<Node> children = hotseat.removeAllPages();
            if(children != null && children.size() > 0) {
                for(Node view : children) {
                    view.dispose();
                }
                children.clear();
            }
        }
        // The picker and the drop target are nulled so the next bindScreens recreates them. The
        // secondary panel, the page indicator and the workspace and hotseat containers are kept,
        // and the next bind refills those containers with restoreViewPos set to true.
        if(pickerPanel != null) {
            pickerPanel.removeFromParent();
            pickerPanel.dispose();
            pickerPanel = null;
        }
        if(dropTarget != null) {
            dropTarget.removeFromParent();
            dropTarget.dispose();
            dropTarget = null;
        }
    }

    /**
     * Creates or refreshes the workspace pages, the hotseat, the indicator and the panels.
     */
    public void bindScreens(ArrayList<Long> screenIds) {
        // The first call creates every view. Later calls refill the existing workspace and
        // hotseat, scroll them back to their saved pages, and recreate only the overlay and panels
        // that are null, such as the ones releaseHomeViews dropped.
        AppConfig settings = this.settings;
        VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
        if(homePages == null) {
            homePages = (Workspace3) createHomePages(launcher);
            fillHomePages(homePages, launcher, screenIds, false);
            addChild(homePages);
        } else {
            fillHomePages(homePages, launcher, screenIds, true);
        }
        // The number of hotseat pages comes from settings, not from the screenIds list, which only
        // drives the workspace pages.
        int hotseatPageCount = (Integer) settings.get("home_hotseat_page_count");
        if(hotseat == null) {
            hotseat = createHotseat(launcher);
            fillHotseat(hotseat, launcher, hotseatPageCount, false);
            addChild(hotseat);
        } else {
            fillHotseat(hotseat, launcher, hotseatPageCount, true);
        }
        if(pageIndicator == null) {
            pageIndicator = createPageIndicator(launcher);
            // The indicator is a child of the workspace, so it moves and scales with the workspace
            // during the picker transitions.
            homePages.addChild(pageIndicator);
        }
        // Set on every bind because releaseHomeViews clears the page listener.
        homePages.setPageListener(pageIndicator);
        if(dropTarget == null) {
            dropTarget = createOverlay(launcher);
            // The overlay starts hidden; createOverlay has already made it the scene layer's drag
            // listener and forced target.
            dropTarget.setVisible(false);
            sceneLayer.addChild(dropTarget);
        }
        if(pickerPanel == null) {
            pickerPanel = createPickerPanel(launcher, homePages);
            pickerPanel.setVisible(false);
            sceneLayer.addChild(pickerPanel);
        }
        if(secondaryPanel == null) {
            secondaryPanel = createSecondaryPanel();
            secondaryPanel.setVisible(false);
            sceneLayer.addChild(secondaryPanel);
        }
        // The scene layer now asks this screen about edge scrolling, and tryEdgeScroll passes each
        // request on to the hotseat or the workspace.
        sceneLayer.setEdgeScroller(this);
        // Subscribes to msg_change_scale, which moveItem sends while the picker is visible. This
        // registration runs on every bindScreens call, not only the first.
        EventDispatcher2.getInstance().register(homePages, new ScaleChangeListener(this), "msg_change_scale", null);
    }

    @Override
    public void dispose() {
        // The base class is disposed first, then references are dropped. Only the capture pixmap
        // and frame buffer, both created in beforeRender, are disposed here.
        super.dispose();
        workspace = null;
        homePages = null;
        hotseat = null;
        pickerPanel = null;
        itemStore = null;
        pageIndicator = null;
        dropTarget = null;
        sceneLayer = null;
        activeTouchHandler = null;
        settings = null;
        blurSprite = null;
        if(renderBitmap != null) {
            renderBitmap.dispose();
            renderBitmap = null;
        }
        if(renderTarget != null) {
            renderTarget.dispose();
            renderTarget = null;
        }
        if(shortcutPositions != null) {
            shortcutPositions.clear();
            shortcutPositions = null;
        }
        projection = null;
        previousProjection = null;
        onTransitionEnd = null;
    }

    @Override
    public void beforeRender() {
        // This is the capture pass, armed by animatePickerOpen when the wallpaper has a
        // background: for one frame the whole layer is drawn into an offscreen buffer at half
        // size.
        if(capturing) {
            Camera camera = UIStage.getInstance().getBatch();

            previousProjection.set(camera.getProjectionMatrix());
            // The projection covers half of each screenBounds value so it matches the half-size
            // buffer. For example, bounds of 1080 by 1920 give a 540 by 960 ortho view and a 540
            // by 960 pixmap.
            projection.setToOrtho2D(screenBounds.left * 0.5f, screenBounds.top * 0.5f, screenBounds.width * 0.5f, screenBounds.height * 0.5f);
            camera.setProjectionMatrix(projection);

            // Both GL matrix stacks are pushed here and popped in afterRender, so on a capturing
            // frame the two calls must come in that order.
            GlMatrixStack.setMatrixMode(GLES10.GL_PROJECTION);
            GlMatrixStack.push();
            GlMatrixStack.loadIdentity();

            GlMatrixStack.setMatrixMode(GLES10.GL_MODELVIEW);
            GlMatrixStack.push();
            GlMatrixStack.loadIdentity();
            GlMatrixStack.getModelView().translate(0.5f, 0.5f, 1.0f);

            // The pixmap and frame buffer are made on the first capture and reused until a close
            // fade ends or animatePickerClose frees them. Their size is taken from screenBounds at
            // the moment they are created.
            if(renderBitmap == null) renderBitmap = new Pixmap((int) (screenBounds.width * 0.5f), (int) (screenBounds.height * 0.5f), Pixmap.Format.RGBA8888);
            if(renderTarget == null) renderTarget = new FrameBuffer(Pixmap.Format.RGBA8888, renderBitmap.getWidth(), renderBitmap.getHeight(), false);

            // From this point until afterRender, all drawing goes into the offscreen target, which
            // is cleared first.
            renderTarget.begin();
            AppContext.gl.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        } else if(fading) {
            // TimeUtils.millis() is in milliseconds, so this gives seconds. Math.abs keeps it
            // non-negative if the clock reads earlier than the start.
            elapsedSeconds = Math.abs(TimeUtils.millis() - transitionStart) / 1000.0f;
            // Progress is elapsed time over duration, clamped to the range 0 to 1, then eased. For
            // example, 0.325 s into a 0.65 s transition gives 0.5 before pickerEase is applied.
            float progress = Math.max(0.0f, Math.min(1.0f, elapsedSeconds / transitionDistance));
            float opacity = pickerEase.interpolate(progress);
            if(blurSprite != null) {
                // In mode 0 the blur fades in as the picker opens. In mode 1 the same eased value
                // is inverted, so the blur fades out over the same curve.
                if(transitionMode == 0) {
                    blurSprite.setOpacity(opacity);
                } else if(transitionMode == 1) {
                    blurSprite.setOpacity(1.0f - opacity);
                }
            }
        }
    }

    @Override
    public void afterRender() {
        // Ends the capture begun in beforeRender: the camera projection is restored, the buffer is
        // read back and the matrix pushes are undone.
        if(capturing) {
            Camera camera = UIStage.getInstance().getBatch();
            camera.setProjectionMatrix(previousProjection);

            // A pack alignment of 1 makes glReadPixels write the rows tightly packed into the RGBA
            // pixmap, whatever its width.
            AppContext.gl.glPixelStorei(GLES20.GL_PACK_ALIGNMENT, 1);
            // Pixels are read while the frame buffer is still bound, because glReadPixels reads
            // from whichever framebuffer is bound at that moment.
            AppContext.gl.glReadPixels(0, 0, renderTarget.getWidth(), renderTarget.getHeight(), GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, renderBitmap.getPixels());

            renderTarget.end();

            GlMatrixStack.setMatrixMode(GLES10.GL_PROJECTION);
            GlMatrixStack.pop();
            GlMatrixStack.setMatrixMode(GLES10.GL_MODELVIEW);
            GlMatrixStack.pop();

            // After the target is released, the layer is drawn again normally. Children with
            // negative z-order come first (such as the wallpaper added at -1), then this layer's
            // own onRender, then the remaining children.
            if(children != null && children.size() > 0) {
                sortAllChildren();
                int i = 0;
                int count = children.size();
                for(; i < count; i++) {
                    Node child = children.get(i);
                    if(child.getZOrder() >= 0) {
                        break;
                    }
                    if(isChildVisitable(child)) child.visit(camera);
                }
                onRender(camera);
                for(; i < count; i++) {
                    Node child = children.get(i);
                    if(isChildVisitable(child)) child.visit(camera);
                }
            } else {
                onRender(camera);
            }
            camera.end();

            // The blur filter receives the captured pixels, and the pixmap is drawn into the
            // buffer's colour texture that blurSprite then shows.
            blurFilter.setPixmap(renderBitmap);
            renderTarget.getColorBufferTexture().draw(renderBitmap, 0, 0);

            float texWidth = screenBounds.width;
            float texHeight = screenBounds.height;
            // The sprite is given the full size of screenBounds even though its texture is half
            // that size, and it is placed at the rectangle's centre. FlipY is needed because
            // glReadPixels returns rows bottom-up.
            blurSprite = new Sprite(renderTarget.getColorBufferTexture());
            blurSprite.setSize(texWidth, texHeight);
            blurSprite.setPosition(screenBounds.left + texWidth * 0.5f, screenBounds.top + texHeight * 0.5f);
            blurSprite.setFlipY(true);
            addChild(blurSprite);

            // Switches from capturing to fading, so the next beforeRender starts the opacity
            // animation from time zero.
            capturing = false;
            fading = true;
            transitionStart = TimeUtils.millis();
            elapsedSeconds = 0.0f;

            // The onEnd runnable passed to animatePickerOpen runs once, right after the blurred
            // copy exists, and is then dropped.
            if(onTransitionEnd != null) {
                onTransitionEnd.run();
                onTransitionEnd = null;
            }
            // Requests another frame so the fade keeps advancing even without new input.
            UIStage.getInstance().requestRender();
        } else if(fading) {
            // The fade ends once the elapsed time reaches the duration. Only a close in mode 1
            // frees the sprite and buffers; after an open they stay, so the close can fade that
            // same sprite out.
            if(elapsedSeconds >= transitionDistance) {
                if(transitionMode == 1) {
                    if(blurSprite != null) {
                        blurSprite.removeFromParent();
                        blurSprite.dispose();
                        blurSprite = null;
                    }
                    if(renderTarget != null) {
                        renderTarget.dispose();
                        renderTarget = null;
                    }
                    if(renderBitmap != null) {
                        renderBitmap.dispose();
                        renderBitmap = null;
                    }
                }
                fading = false;
            } else {
                // Keeps frames coming until the fade completes.
                UIStage.getInstance().requestRender();
            }
        }
    }

    /**
     * Edge scrolling is horizontal only, which is why scrollUp and scrollDown are empty.
     */
    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean tryEdgeScroll(float x, float y, int desiredDirection) {
        // The hotseat's world bounds decide which grid is targeted; any point outside them goes to
        // the workspace. The choice is kept in activeTouchHandler, so stopScroll, scrollLeft and
        // scrollRight reach the same grid.
        FloatRect rect = touchBounds;
        getHotseat().getBoundingBoxRelativeToWorld(rect);
        if(rect.contains(x, y)) {
            activeTouchHandler = getHotseat();
        } else {
            activeTouchHandler = getHomePages();
        }

        return activeTouchHandler.tryEdgeScroll(x, y, desiredDirection);
    }

    @Override
    public boolean stopScroll() {
        // Until tryEdgeScroll has run there is no handler, so stopScroll returns false and the
        // scroll calls do nothing.
        if(activeTouchHandler != null) return activeTouchHandler.stopScroll();
        return false;
    }

    @Override
    public void scrollLeft() {
        if(activeTouchHandler != null) activeTouchHandler.scrollLeft();
    }

    @Override
    public void scrollRight() {
        if(activeTouchHandler != null) activeTouchHandler.scrollRight();
    }

    @Override
    public void scrollUp() {

    }

    @Override
    public void scrollDown() {

    }

    /**
     * Initialize wallpaper workspace.
     */
    private void initWorkspace() {
        // Settings are loaded here, so every method that reads this.settings relies on the
        // constructor having called this first.
        settings = AppConfig.getInstance();

        // Gesture recognition reads touches through Gdx.input, which the launcher's backend sets.

        // Create initial wallpaper model view
        workspace = WallpaperController.getInstance(((HSLauncher) AppContext.contextHolder.getContext()));
        // A z-order of -1 keeps the wallpaper behind children added with the default order, and
        // the capture in afterRender draws it before onRender.
        addChild(workspace, -1);
    }

    /**
     * Create main workspace model.
     */
    private Workspace createHomePages(VSLauncher context) {
        // The workspace's y is the sum of the status bar, hotseat and indicator heights. For
        // example, 24 + 120 + 30 places it at y = 174, with the hotseat and indicator below it.
        AppConfig settings = this.settings;
        PropertyList params = (PropertyList) settings.get("home_workspace_style");
        Workspace.WorkspaceParams formatter = new Workspace.WorkspaceParams(params);
        int workspaceWidth = (Integer) settings.get("home_page_width");
        int workspaceHeight = (Integer) settings.get("home_page_height");
        int hotseatHeight = (Integer) settings.get("home_hotseat_height");
        int indicatorHeight = (Integer) settings.get("home_indicator_height");
        int statusBarHeight = context.getStatusBarHeight();
        float spacing = (Float) settings.get("home_page_padding");
        // CellTouchListener is the concrete workspace, built from this screen and the style
        // parameters.
        Workspace3 workspace = new CellTouchListener(this, formatter);
        workspace.setVertical(false);
        workspace.setSize(workspaceWidth, workspaceHeight);
        workspace.setY(statusBarHeight + hotseatHeight + indicatorHeight);
        workspace.setGestureListener(pageGestureListener);
        workspace.setPageSpacing(spacing);
        // This is the wallpaper controller from initWorkspace; the this prefix is needed because
        // the local variable named workspace hides the field.
        workspace.setModel(this.workspace);
        // The workspace is registered as a drop target, so setSceneLayer must already have been
        // called.
        sceneLayer.addTarget((DropReceiver) workspace);
        return workspace;
    }

    /**
     * Adds one CellLayout2 page per screen id, in list order. With restoreViewPos it scrolls to
     * the saved current page; otherwise it jumps straight to the default page and makes that page
     * current.
     */
    private void fillHomePages(Workspace3 workspace, VSLauncher context, ArrayList<Long> screens, boolean restoreViewPos) {
        AppConfig settings = this.settings;
        int pageWidth = (Integer) settings.get("home_page_width");
        int pageHeight = (Integer) settings.get("home_page_height");
        int horizontalPadding = (Integer) settings.get("home_page_hor_padding");
        int verticalPadding = (Integer) settings.get("home_page_ver_padding");
        int cellNumX = (Integer) settings.get("home_cell_num_x");
        int cellNumY = (Integer) settings.get("home_cell_num_y");
        int cellWidth = (Integer) settings.get("home_cell_width");
        int cellHeight = (Integer) settings.get("home_cell_height");
        int cellGapWidth = (Integer) settings.get("home_cell_gap_width");
        int cellGapHeight = (Integer) settings.get("home_cell_gap_height");
        int currentPage = (Integer) settings.get("home_page_curr");
        int defaultPage = (Integer) settings.get("home_page_default");
        if(screens.size() != 0) {
            int count = screens.size();
            for(int i = 0; i < count; i++) {
                long id = screens.get(i);
                CellLayout2 screen = new CellLayout2(pageWidth, pageHeight, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding,
                        cellNumX, cellNumY, cellWidth, cellHeight, cellGapWidth, cellGapHeight, cellGapWidth, cellGapHeight);
                // The tag is the screen id; getScreenTagAt turns a page index back into this id
                // whenever an item is saved.
                screen.setTag((int) id);
                workspace.addPage(screen);
            }
        } else {
            // When there are no saved screens, one page is made with a fresh provider id and
            // saved, so the workspace never starts without a page.
            long id = HSProvider.get(AppContextHolder.getInstance().getContext()).newScreenId();
            CellLayout2 screen = new CellLayout2(pageWidth, pageHeight, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding,
                    cellNumX, cellNumY, cellWidth, cellHeight, cellGapWidth, cellGapHeight, cellGapWidth, cellGapHeight);
            screen.setTag((int) id);
            workspace.addPage(screen);

            // Update the model with the new screen
            ArrayList<Long> list = new ArrayList<Long>();
            list.add(id);
            HSModel.saveScreens(context, list);
        }

        // Clamping keeps saved indices in range when there are now fewer pages. For example, a
        // saved page 4 with three pages becomes page 2.
        currentPage = Math.min(currentPage, workspace.getPageCount() - 1);
        defaultPage = Math.min(defaultPage, workspace.getPageCount() - 1);

        // Set the current page
        if(restoreViewPos) {
            workspace.scrollToPage(currentPage);
        } else {
            workspace.jumpToPage(defaultPage);
            workspace.setCurrentScreen(defaultPage);
        }

        boolean transLoopback = LauncherSettings.isHomeWorkspaceTransLoopback();
        workspace.setLooping(transLoopback);
        // The effect picked in the effects panel (saved by Workspace3.runOperation); until one is
        // picked, the style's trans_effect stays.
        int effect = LauncherSettings.getHomeWorkspaceBarrelId();
        // Integer.MAX_VALUE is the value meaning no saved effect; any other value is applied with
        // setCacheMode.
        if(effect != Integer.MAX_VALUE) workspace.setCacheMode(effect);
    }

    /**
     * Create hotseat controller.
     */
    private HotseatDropController createHotseat(VSLauncher context) {
        // The hotseat sits just above the status bar, below the indicator and the workspace. Its
        // content offset is half its height, so a height of 120 gives 60.
        AppConfig settings = AppConfig.getInstance();
        PropertyList params = (PropertyList) settings.get("home_hotseat_style");
        HotseatDropController.Params formatter = new HotseatDropController.Params(params);
        int hotseatHeight = (Integer) settings.get("home_hotseat_height");
        boolean transLoopback = LauncherSettings.isHomeHotseatTransLoopback();
        formatter.transLoopback = transLoopback;

        // Hotseat:
        int statusBarHeight = context.getStatusBarHeight();
        HotseatDropController hotseat = new HotseatPage(this, formatter);
        hotseat.applyParams(formatter);
        hotseat.setVertical(false);
        hotseat.setSize((Integer) settings.get("home_hotseat_page_width"), hotseatHeight);
        hotseat.setY(statusBarHeight);
        hotseat.setContentOffset(hotseatHeight * 0.5f);
        sceneLayer.addTarget((DropReceiver) hotseat);
        return hotseat;
    }

    /**
     * Create hotseat's screens.
     */
    private void fillHotseat(HotseatDropController hotseat, VSLauncher context, int screenCount, boolean restoreViewPos) {
        // Each hotseat page is a single row of home_hotseat_cell_num cells. Pages are tagged with
        // their index 0, 1, 2 and so on, not with provider screen ids.
        AppConfig settings = AppConfig.getInstance();
        int pageWidth = (Integer) settings.get("home_hotseat_page_width");
        int pageHeight = (Integer) settings.get("home_hotseat_page_height");
        int horizontalPadding = (Integer) settings.get("home_hotseat_page_hor_padding");
        int verticalPadding = (Integer) settings.get("home_hotseat_page_ver_padding");
        int cellNumX = (Integer) settings.get("home_hotseat_cell_num");
        int cellWidth = (Integer) settings.get("home_hotseat_cell_width");
        int cellHeight = (Integer) settings.get("home_hotseat_cell_height");
        int cellGapWidth = (Integer) settings.get("home_hotseat_cell_gap_width");
        int cellGapHeight = (Integer) settings.get("home_hotseat_cell_gap_height");
        int currentPage = (Integer) settings.get("home_hotseat_page_curr");
        for(int i = 0; i < screenCount; i++) {
            CellLayout2 page = new CellLayout2(pageWidth, pageHeight, horizontalPadding, verticalPadding, horizontalPadding, verticalPadding,
                    cellNumX, 1, cellWidth, cellHeight, cellGapWidth, cellGapHeight, cellGapWidth, cellGapHeight);
            page.setTag(i);
            // Hotseat pages get the shared page gesture listener directly, while workspace pages
            // get it through the workspace.
            page.setOnGestureListener(pageGestureListener);
            hotseat.addPage(page);
        }

        // Set the current page
        currentPage = Math.min(currentPage, hotseat.getPageCount() - 1);
        // The saved index has already been clamped to the last page; for example, a saved 2 with
        // two pages gives 1. restoreViewPos chooses an animated scroll over a jump.
        if(restoreViewPos) {
            hotseat.scrollToPage(currentPage);
        } else {
            hotseat.jumpToPage(currentPage);
        }
    }

    /**
     * Create page indicator.
     */
    private AbstractPanel createPageIndicator(VSLauncher context) {
        // Both marker dimensions come from home_indicator_marker_width, so the markers are square.
        AppConfig settings = AppConfig.getInstance();
        int indicatorHeight = (Integer) settings.get("home_indicator_height");
        int indicatorWindowSize = (Integer) settings.get("home_indicator_max_window_size");
        float unselectedWidth = (Float) settings.get("home_indicator_marker_width");
        float unselectedHeight = (Float) settings.get("home_indicator_marker_width");
        AbstractPanel indicator = new PageIndicator(indicatorWindowSize, unselectedWidth, unselectedHeight);
        // The indicator is centred on the display width and placed half its own height below the
        // workspace origin; these coordinates are relative to the workspace, its parent.
        indicator.setPosition(AppContext.graphics.getWidth() * 0.5f, -indicatorHeight * 0.5f);
        return indicator;
    }

    /**
     * Create the drop target overlay and register it on the scene layer.
     */
    private ToolbarView createOverlay(VSLauncher context) {
        // The toolbar is registered on the scene layer both as a drag listener and as the forced
        // target, so it depends on setSceneLayer having run.
        ToolbarView menu = new ToolbarView();
        sceneLayer.addDragListener(menu);
        sceneLayer.setForcedTarget(menu);
        return menu;
    }

    /**
     * New item store panel.
     */
    private ActionNode createPickerPanel(VSLauncher context, Workspace workspace) {
        // Panel height = top of the workspace scaled to 0.75 - scaled indicator height
        float originalScale = workspace.getScale();
        // The open-state scale and anchor are applied only long enough to measure where the
        // shrunken workspace's top lands, then the old values are set back. For example, a top at
        // 1200 with a 40-high indicator gives a panel 1200 - 30 = 1170 high.
        float originalAnchorY = workspace.getOriginY();
        workspace.setScale(0.75f);
        workspace.setAnchorPointY(1.0f);
        FloatRect screenBounds = workspace.getBoundingBoxRelativeToParent();
        workspace.setScale(originalScale);
        workspace.setOriginY(originalAnchorY);
        int indicatorHeight = (Integer) settings.get("home_indicator_height");
        float panelWidth = AppContext.graphics.getWidth();
        float panelHeight = screenBounds.top - indicatorHeight * 0.75f;

        // Place the panel just below the bottom of the screen
        ActionNode itemStore = new ActionNode(panelWidth, panelHeight);
        // The panel starts fully below the screen; showPicker moves it to y = 0 and hidePicker
        // moves it back to minus its height.
        itemStore.setPosition(0.0f, -panelHeight);
        return itemStore;
    }

    /**
     * Secondary panel, 30% of the display height, placed below the bottom of the screen.
     */
    private PickerMenuLayer createSecondaryPanel() {
        // For example, a display 1920 high gives a panel 576 high that starts at y = -576;
        // showSecondaryPanel moves it up to the status bar height.
        float panelWidth = AppContext.graphics.getWidth();
        float panelHeight = AppContext.graphics.getHeight() * 0.3f;
        PickerMenuLayer panel = new PickerMenuLayer(panelWidth, panelHeight);
        panel.setPosition(0.0f, -panelHeight);
        return panel;
    }

    /**
     * Items start invisible at scale 0. After waiting delayIndex * 0.085 s they fade in and then
     * scale up, both eased by a back-out curve with a factor of 1.3. For example, the item at
     * index 3 waits 0.255 s.
     */
    private void animateItemIn(Node item, int delayIndex) {
        InterpolatedTween animate = InterpolatedTween.create(
                SequenceAction.sequence(FadeToAction.to(0.45f, 1.0f), ScaleTo.create(0.45f, 1.0f)), bounceEase);
        Sequence wrapper = Sequence.create(DelayAction.forDuration(delayIndex * 0.085f), animate);
        wrapper.addListener(itemAnimListener);
        item.setOpacity(0.0f);
        item.setScale(0.0f);
        item.runAction(wrapper);
    }

    /**
     * Binds items from start inclusive to end exclusive. Types 0 and 1 become shortcut views, type
     * 2 becomes a folder controller, and any other type throws. Container -100 places the view on
     * the workspace and -101 on the hotseat.
     */
    public void addItemsRange(ArrayList<ItemInfo2> items, int start, int end) {
        LauncherApi api = ((VSLauncher) AppContext.contextHolder.getContext()).getLauncherApi();

        // Only items whose screen equals the current page's screen id are animated in; items on
        // other pages appear without animation.
        int currentScreenId = homePages.getScreenTagAt(homePages.getCurrentPage());
        for(int i = start; i < end; i++) {
            ItemInfo2 item = items.get(i);
            if(item.itemType == 0 || item.itemType == 1) {
                FolderItemInfo info = (FolderItemInfo)item;
                Set<String> categories = info.getIntent().getCategories();
                ShortcutView view = api.createShortcutView(item.container);
                view.setItem(info);
                view.setOnClickListener(itemClickListener);
                if(item.container == -100L) {
                    homePages.handleTouch(view, (int) item.container, (int) item.screen, item.cellX, item.cellY, 1, 1);
                } else if(item.container == -101L) {
                    hotseat.handleTouch(view, (int) item.container, (int) item.screen, item.cellX, item.cellY, 1, 1);
                }
                // A shortcut with the download category has its container, screen and cell stored,
                // so relocateShortcut can later find it and swap it.
                if(categories != null && categories.size() != 0 && categories.contains("evvavo.intent.category.DOWNLOAD")) {
                    int[] position = new int[4];
                    position[0] = (int)item.container;
                    position[1] = (int)item.screen;
                    position[2] = item.cellX;
                    position[3] = item.cellY;
                    shortcutPositions.put(info, position);
                }
                if(item.screen == currentScreenId) {
                    // The delay index is i, not i - start, so delays grow with the position in the
                    // whole list.
                    animateItemIn(view, i);
                }
            } else if(item.itemType == 2) {
                AppItemInfo info = (AppItemInfo) item;
                DragController controller = api.getDragController(item.container);
                BaseFolderView folderView = controller.getDropTarget();
                folderView.bindFolderInfo(info);
                controller.addWidget(info);
                controller.setOnClickListener(itemClickListener);
                if(item.container == -100L) {
                    homePages.handleTouch(controller, (int)item.container, (int)item.screen, item.cellX, item.cellY, 1, 1);
                } else if(item.container == -101L) {
                    hotseat.handleTouch(controller, (int)item.container, (int)item.screen, item.cellX, item.cellY, 1, 1);
                }
                if(item.screen == currentScreenId) {
                    animateItemIn(controller, i);
                }
            } else {
                throw new LauncherRuntimeException("Invalid Item Type");
            }
        }
    }

    /**
     * Both panels are given the full list. Then, if auto-assort is on, AssortFolderManager sorts
     * the apps into folders; otherwise addAllShortcuts lays them out on the workspace. In safe
     * mode nothing is placed on the workspace.
     */
    public void addItemsAndRefresh(ArrayList<ItemInfo2> items) {
        // Add items
        if(pickerPanel != null) pickerPanel.setItems(items);

        // Refresh secondary panel if it exists
        if(secondaryPanel != null) secondaryPanel.setWidgetItems(items);

        if(LauncherSettings.isAutoAssortIcons() && !AppContextHolder.getInstance().isSafeMode()) {
            ArrayList<AppInfo> appInfos = new ArrayList<AppInfo>();
            // Every item is cast to AppInfo, so on this path the list may hold only AppInfo
            // objects.
            for (ItemInfo2 item : items) {
                appInfos.add((AppInfo) item);
            }
            // When the assort_first preference is true, which is also the default when it is
            // unset, false is passed to syncPackages; when it is false, true is passed.
            if(AppContext.app.getPreferences("launcher.main_scene").getBoolean("main_scene.assort_first", true)) {
                AssortFolderManager.getInstance().syncPackages(appInfos, false);
            } else {
                AssortFolderManager.getInstance().syncPackages(appInfos, true);
            }
        } else {
            if(!AppContextHolder.getInstance().isSafeMode()) addAllShortcuts(items);
        }
    }

    /**
     * New apps go to both panels, are placed on the workspace or assorted, and then each app gets
     * two passes: relocateShortcut swaps any tracked download placeholder, and
     * notifyShortcutChanged updates the folders. All relocations finish before any folder is
     * notified.
     */
    public void addShortcutItems(ArrayList<AppInfo> appInfos, boolean notifyMissedUpdate) {
        if(pickerPanel != null) {
            pickerPanel.addItems(appInfos, notifyMissedUpdate);
        }
        if(secondaryPanel != null) {
            secondaryPanel.setPickerItems(appInfos, notifyMissedUpdate);
        }
        if (LauncherSettings.isAutoAssortIcons() && !AppContextHolder.getInstance().isSafeMode()) {
            AssortFolderManager.getInstance().syncPackages(appInfos, true);
        } else {
            if(!AppContextHolder.getInstance().isSafeMode()) addShortcuts(appInfos);
        }

        // The flag is true when icons are laid out directly, that is in safe mode or with
        // auto-assort off. It tells relocateShortcut to put the real shortcut into the
        // placeholder's cell.
        boolean assortFlag = false;
        if(AppContextHolder.getInstance().isSafeMode() || !LauncherSettings.isAutoAssortIcons()) {
            assortFlag = true;
        }
        int infoCount = appInfos.size();
        for(int i = 0; i < infoCount; i++) {
            AppInfo appInfo = appInfos.get(i);
            FolderItemInfo itemInfo = new FolderItemInfo(appInfo);
            relocateShortcut(itemInfo, assortFlag);
        }
        for(int i = 0; i < infoCount; i++) {
            AppInfo appInfo = appInfos.get(i);
            FolderItemInfo itemInfo = new FolderItemInfo(appInfo);
            notifyShortcutChanged(itemInfo, assortFlag);
        }
    }

    /**
     * Removed apps are taken off the workspace, the hotseat and both panels, and then go through
     * the same placeholder and folder passes as addShortcutItems.
     */
    public void removeItems(ArrayList<AppInfo> items) {
        // Apply changes to workspace model
        if(homePages != null) homePages.updateShortcuts(items);
        if(hotseat != null) hotseat.updateShortcuts(items);

        // Update picker menu
        if(pickerPanel != null) pickerPanel.removeItems(items);
        if(secondaryPanel != null) secondaryPanel.setFilteredItems(items);

        boolean assortFlag = false;
        if(AppContextHolder.getInstance().isSafeMode() || !LauncherSettings.isAutoAssortIcons()) {
            assortFlag = true;
        }
        int infoCount = items.size();
        for(int i = 0; i < infoCount; i++) {
            AppInfo appInfo = items.get(i);
            FolderItemInfo itemInfo = new FolderItemInfo(appInfo);
            relocateShortcut(itemInfo, assortFlag);
        }
        for(int i = 0; i < infoCount; i++) {
            AppInfo appInfo = items.get(i);
            FolderItemInfo itemInfo = new FolderItemInfo(appInfo);
            notifyShortcutChanged(itemInfo, assortFlag);
        }
    }

    /**
     * When structureChanged is true, whole packages are removed by name; otherwise only the listed
     * components are removed. The panels receive both lists together with the flag.
     */
    public void updateItems(ArrayList<String> packageNames, ArrayList<AppInfo> items, boolean structureChanged) {
        if(homePages != null) {
            if (structureChanged) {
                homePages.removePackages(packageNames);
            } else {
                homePages.removeComponents(items);
            }
        }

        if(hotseat != null) {
            if (structureChanged) {
                hotseat.removePackages(packageNames);
            } else {
                hotseat.removeComponents(items);
            }
        }

        if(pickerPanel != null) pickerPanel.updateItems(packageNames, items, structureChanged);
        if(secondaryPanel != null) secondaryPanel.setSearchResults(packageNames, items, structureChanged);
    }

    /**
     * Uses the generic item view from getItemView(-100) together with the item's own span, so
     * items covering several cells fit. This method does not save the item to the model.
     */
    public void addItemToHomePage(ItemInfo2 item) {
        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();

        if(launcher != null) {
            TouchableSprite view = launcher.getLauncherApi().getItemView(-100L);
            view.applyItemInfo((LaunchItem) item);
            homePages.handleTouch(view, (int)item.container, (int)item.screen, item.cellX, item.cellY, item.spanX, item.spanY);
        }
    }

    public void setPickerItems(ArrayList<ComponentEntry> items) {
        // Add items
        if(pickerPanel != null) pickerPanel.setEntries(items);
    }

    public void updatePickerItems(ArrayList<ComponentEntry> items) {
        // Update picker items
        if(pickerPanel != null) pickerPanel.updateEntries(items);
    }

    /**
     * The widget is placed at its own container, screen, cell and span; it is not saved to the
     * model here.
     */
    public void addSmartWidget(HSSmartWidgetInfo appWidgetInfo) {
        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        if(launcher != null) {
            HSSmartWidgetView hostView = launcher.getLauncherApi().getSmartWidgetView(-100L);
            hostView.applyFromSmartWidgetInfo(appWidgetInfo);
            homePages.handleTouch(hostView, (int)appWidgetInfo.container, (int)appWidgetInfo.screen, appWidgetInfo.cellX, appWidgetInfo.cellY, appWidgetInfo.spanX, appWidgetInfo.spanY);
        }
    }

    /**
     * Places the shortcut at the caller's cell and saves it through the six-argument saveItem
     * overload.
     */
    public void addShortcut(FolderItemInfo item, long container, long screen, int cellX, int cellY) {
        ShortcutView view = createShortcutView(item);
        homePages.handleTouch(view, (int) container, (int) screen, cellX, cellY, 1, 1);
        HSModel.saveItem(AppContextHolder.getInstance().getContext(), item, container, screen, cellX, cellY);
    }

    /**
     * Blocks input, shrinks the workspace to 0.75 scale around its top anchor with onHomeShown
     * running at the end, hides the hotseat, and eases the panel up to the status bar height.
     */
    final void showSecondaryPanel() {
        // Does nothing if already shown, or while another transition holds the input.
        if(secondaryPanel.isVisible() || UIStage.getInstance().isInputBlocked()) return;

        VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();

        secondaryPanel.stopAllActions();
        secondaryPanel.setVisible(true);
        secondaryPanel.getIconGrid().setVisible(true);

        // Nothing in this method unblocks input again.
        UIStage.getInstance().setInputBlocked(true);
        homePages.stopAllActions();
        homePages.setAnchorPointY(1.0f);
        homePages.prepareAddScreen();
        homePages.showAllControls();

        // Shrink workspace a little
        Sequence onHomeShown = Sequence.create(
                ElasticEaseOut.create(ScaleTo.create(1.0f, 0.75f), 0.6f),
                CallbackAction2.create(this.onHomeShown));

        homePages.runAction(onHomeShown);
        hotseat.setVisible(false);

        // Move panel up
        ElasticEaseOut panelTween = ElasticEaseOut.create(MoveToAction.to(0.5f, 0.0f, launcher.getStatusBarHeight()));
        secondaryPanel.runAction(panelTween);
    }

    /**
     * Returns at once while input is blocked, so a back press during an opening animation does
     * nothing.
     */
    private void hideSecondaryPanel() {
        if(UIStage.getInstance().isInputBlocked()) return;
        homePages.disableTouch();
        UIStage.getInstance().setInputBlocked(true);
        homePages.stopAllActions();
        homePages.removeAddScreen();
        // If the anchor has moved, the workspace is re-anchored at its top and set back to the
        // resting y computed the same way as in createHomePages, so it grows back from the right
        // place.
        if(homePages.getAnchorPointY() != 1.0f) {
            int statusBarHeight = ((VSLauncher) AppContext.contextHolder.getContext()).getStatusBarHeight();
            int hotseatHeight = (Integer) settings.get("home_hotseat_height");
            int indicatorHeight = (Integer) settings.get("home_indicator_height");
            homePages.setAnchorPointY(1.0f);
            homePages.setY(statusBarHeight + hotseatHeight + indicatorHeight);
        }
        homePages.hideAllControls();

        // Slightly enlarge workspace
        Sequence onHomeHidden = Sequence.create(
                ElasticEaseOut.create(ScaleTo.create(1.0f, 1.0f), 0.6f),
                CallbackAction2.create(this.onHomeHidden));
        homePages.runAction(onHomeHidden);

        // Hide item store
        secondaryPanel.stopAllActions();
        // The panel jumps back below the screen without animation, hidden until the next show.
        secondaryPanel.setPosition(0.0f, -secondaryPanel.getHeight());
        // The panel is hidden and its icon grid is shown again, so the next showSecondaryPanel
        // starts from the same state.
        secondaryPanel.setVisible(false);
        secondaryPanel.showIconGrid();
        hotseat.setVisible(true);
    }

    /**
     * Adds the given items to the workspace: first on a new page (and further new pages up to the limit),
     * then on the free cells of the existing pages.
     */
    private void addAllShortcuts(ArrayList<ItemInfo2> itemsToAdd) {
        // Places items in two passes. While under the page limit, a fresh page is added and the
        // items fill the last page, with a new page added whenever it is full. Whatever is left
        // then fills free cells from the last page that existed on entry, working back to page 0.
        // Items that still do not fit are only logged.
        VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
        if(launcher == null) return;
        final int[] pos = new int[2];

        int pageCount = homePages.getPageCount();
        int maxPageNum = (Integer) settings.get("home_page_max_num");
        Context context = AppContextHolder.getInstance().getContext();
        LauncherApi api = launcher.getLauncherApi();
        Workspace3 controller = homePages;
        // A copy is edited instead of the original, so the for-each loop over itemsToAdd never
        // sees its own removals.
        ArrayList<ItemInfo2> baseItems = (ArrayList<ItemInfo2>) itemsToAdd.clone();

        // The first pass adds a fresh page before placing anything, even if the last page still
        // has room.
        if(pageCount < maxPageNum) {
            controller.addScreen((int) HSProvider.get(AppContextHolder.getInstance().getContext()).newScreenId());
            controller.saveItemIds();
            for(ItemInfo2 item : itemsToAdd) {
                // Try to find a location on the last page
                int foundIndex = controller.getPageCount() - 1;
                CellLayout2 page = (CellLayout2) controller.getPage(foundIndex);
                if(!page.findFreeSpot(pos, 1, 1)) {
                    // Once the page limit is reached the first pass stops, and the remaining items
                    // fall through to the backward scan.
                    if(controller.getPageCount() >= maxPageNum) {
                        break;
                    }
                    int screenId = (int) HSProvider.get(AppContextHolder.getInstance().getContext()).newScreenId();
                    controller.addScreen(screenId);
                    controller.saveItemIds();
                    foundIndex = controller.getPageCount() - 1;
                    page = (CellLayout2) controller.getPage(foundIndex);
                    page.findFreeSpot(pos, 1, 1);
                }

                // The page index is turned into the screen-id tag, which is what the model stores.
                int screenIndex = controller.getScreenTagAt(controller.indexOfPage(page));
                if(item.itemType == 0) {
                    FolderItemInfo shortcut = ((AppInfo) item).toShortcut();
                    ShortcutView view = createShortcutView(shortcut);
                    view.setOnClickListener(itemClickListener);
                    controller.handleTouch(view, -100, screenIndex, pos[0], pos[1], 1, 1);
                    HSModel.saveItem(context, shortcut, -100L, screenIndex, pos[0], pos[1], false);
                } else if(item.itemType == 2) {
                    AppItemInfo info = (AppItemInfo) item;
                    DragController folderController = api.getDragController(info.container);
                    folderController.getDropTarget().bindFolderInfo(info);
                    folderController.addWidget(info);
                    folderController.setOnClickListener(itemClickListener);
                    controller.handleTouch(folderController, -100, screenIndex, pos[0], pos[1], 1, 1);
                    HSModel.saveItem(context, info, -100L, screenIndex, pos[0], pos[1], false);
                }

                baseItems.remove(item);
            }
        }

        if(baseItems.size() > 0) {
            // The backward scan starts at the last page that existed on entry, so pages added in
            // the first pass are not revisited. foundIndex carries over between items, so later
            // items never look at pages after the one that last had room.
            int foundIndex = pageCount - 1;
            Iterator<ItemInfo2> iterator = baseItems.iterator();
            while(iterator.hasNext()) {
                ItemInfo2 item = iterator.next();
                // Try to find a location, going back through the pages
                CellLayout2 page = (CellLayout2) controller.getPage(foundIndex);
                while(!page.findFreeSpot(pos, 1, 1)) {
                    // The post-decrement tests the old value, so page 0 is tried before the scan
                    // gives up. For example, if foundIndex is 1 and that page is full, page 0 is
                    // tried next; if page 0 is also full, the item has no place.
                    if(foundIndex-- <= 0) {
                        page = null;
                        break;
                    }
                    page = (CellLayout2) controller.getPage(foundIndex);
                }

                // No need to continue if we didn't find a spot
                if(page == null) {
                    // The first item that finds no free cell on any page ends the scan; it and
                    // every item after it stay in baseItems and are logged.
                    break;
                }

                int screenIndex = controller.getScreenTagAt(controller.indexOfPage(page));
                if(item.itemType == 0) {
                    FolderItemInfo shortcut = ((AppInfo) item).toShortcut();
                    ShortcutView view = createShortcutView(shortcut);
                    view.setOnClickListener(itemClickListener);
                    controller.handleTouch(view, -100, screenIndex, pos[0], pos[1], 1, 1);
                    HSModel.saveItem(context, shortcut, -100L, screenIndex, pos[0], pos[1], false);
                } else if(item.itemType == 2) {
                    AppItemInfo info = (AppItemInfo) item;
                    DragController folderController = api.getDragController(info.container);
                    folderController.getDropTarget().bindFolderInfo(info);
                    folderController.addWidget(info);
                    folderController.setOnClickListener(itemClickListener);
                    controller.handleTouch(folderController, -100, screenIndex, pos[0], pos[1], 1, 1);
                    HSModel.saveItem(context, info, -100L, screenIndex, pos[0], pos[1], false);
                }
                iterator.remove();
            }
        }

        // Only items that could not be placed remain in the copy at this point.
        if(baseItems.size() > 0) {
            AppContext.app.log("VSHomeScreen", "addAllShortcuts: Applications are not added: ");
            for(ItemInfo2 item : baseItems) {
                AppContext.app.log("VSHomeScreen", item.toString());
            }
        }
    }

    /**
     * Add the shortcuts to the homePages but need to create a new page if the last screen is not able to accept more widgets.
     */
    private void addShortcuts(ArrayList<AppInfo> itemsToAdd) {
        // Uses the same two-pass placement as addAllShortcuts, but the first pass starts on the
        // existing last page instead of adding one, and every item becomes a shortcut.
        int[] spot = new int[2];
        int lastPage = homePages.getPageCount() - 1;
        int maxPageNum = (Integer) settings.get("home_page_max_num");
        Context context = AppContextHolder.getInstance().getContext();
        Workspace3 controller = homePages;
        ArrayList<AppInfo> baseItems = (ArrayList<AppInfo>) itemsToAdd.clone();

        // First try to place the new items on the last page and create new pages when it is full
        for(AppInfo item : itemsToAdd) {
            int pageIndex = controller.getPageCount() - 1;
            CellLayout2 page = (CellLayout2) controller.getPage(pageIndex);
            // If the last page is full and the page limit is reached, the first pass stops and the
            // remaining apps go to the backward scan.
            if(page.findFreeSpot(spot, 1, 1) == false) {
                if(controller.getPageCount() >= maxPageNum) {
                    break;
                }
                int screenId = (int) HSProvider.get(AppContextHolder.getInstance().getContext()).newScreenId();
                controller.addScreen(screenId);
                controller.saveItemIds();
                pageIndex = controller.getPageCount() - 1;
                page = (CellLayout2) controller.getPage(pageIndex);
                page.findFreeSpot(spot, 1, 1);
            }

            int screenIndex = controller.getScreenTagAt(controller.indexOfPage(page));
            FolderItemInfo shortcut = item.toShortcut();
            ShortcutView view = createShortcutView(shortcut);
            view.setOnClickListener(itemClickListener);
            controller.handleTouch(view, -100, screenIndex, spot[0], spot[1], 1, 1);
            HSModel.saveItem(context, shortcut, -100L, screenIndex, spot[0], spot[1], false);
            // Removing from the copy rather than from itemsToAdd keeps the for-each loop valid.
            baseItems.remove(item);
        }

        // If they cannot be fully placed, they will be placed in the remaining screens
        if (baseItems.size() > 0) {
            // lastPage was read before any pages were added, so the scan starts at the page that
            // was last when the method was entered.
            int foundIndex = lastPage;
            Iterator<AppInfo> iterator = baseItems.iterator();
            while(iterator.hasNext()) {
                AppInfo item = iterator.next();
                // Try to find a location
                CellLayout2 page = (CellLayout2) controller.getPage(foundIndex);
                while(!page.findFreeSpot(spot, 1, 1)) {
                    if(foundIndex-- <= 0) {
                        page = null;
                        break;
                    }
                    page = (CellLayout2) controller.getPage(foundIndex);
                }
                // No need to continue if we didn't find a spot
                if(page == null) {
                    break;
                }
                int screenIndex = controller.getScreenTagAt(controller.indexOfPage(page));
                FolderItemInfo shortcut = item.toShortcut();
                ShortcutView view = createShortcutView(shortcut);
                view.setOnClickListener(itemClickListener);
                controller.handleTouch(view, -100, screenIndex, spot[0], spot[1], 1, 1);
                HSModel.saveItem(context, shortcut, -100L, screenIndex, spot[0], spot[1], false);
                iterator.remove();
            }
        }

        if(baseItems.size() > 0) {
            AppContext.app.log("VSHomeScreen", "addShortcuts: Applications are not added: ");
            for(AppInfo item : baseItems) {
                AppContext.app.log("VSHomeScreen", item.toString());
            }
        }
    }

    /**
     * While the picker is open, the view already at the target cell, found through its item tag in
     * the scene layer, is set aside. A scheduled ViewSwapRunnable then swaps it out after the new
     * view is placed and saved.
     */
    public void moveItem(ItemInfo2 item, long container, long screen, int cellX, int cellY) {
        OldChildCleanup oldChild = null;
        if(pickerPanel.isVisible()) {
            // The tag is built from container, screen, cell and span, so only a child with exactly
            // that placement and size matches.
            int key = HSModel.createItemTag(container, screen, cellX, cellY, item.spanX, item.spanY);
            Node child = sceneLayer.getChildByTag(key);
            if(child != null) {
                oldChild = new OldChildCleanup(this, child);
            }
        }

        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        if(launcher != null) {
            TouchableSprite view = launcher.getLauncherApi().getItemView(-100L);
            view.applyItemInfo((LaunchItem) item);
            homePages.handleTouch(view, (int) container, (int) screen, cellX, cellY, item.spanX, item.spanY);
            HSModel.saveItem(AppContextHolder.getInstance().getContext(), item, container, screen, cellX, cellY, false);
            // The scale change is sent only while the picker is open; the listener for it was
            // registered in bindScreens.
            if(pickerPanel.isVisible()) EventDispatcher2.getInstance().dispatch("msg_change_scale");

            if(oldChild != null) {
                schedule(new ViewSwapRunnable(this, view, oldChild));
            }
        }
    }

    /**
     * While the picker is open, the old view at the same tag is removed and disposed at once,
     * unlike moveItem, which swaps it later. The new shortcut is then placed and saved.
     */
    public void replaceShortcut(FolderItemInfo item, long container, long screen, int cellX, int cellY) {
        if(pickerPanel.isVisible()) {
            int key = HSModel.createItemTag(container, screen, cellX, cellY, item.spanX, item.spanY);
            Node child = sceneLayer.getChildByTag(key);
            if(child != null) {
                child.removeFromParent();
                child.dispose();
            }
        }

        ShortcutView view = createShortcutView(item);
        homePages.handleTouch(view, (int)container, (int)screen, cellX, cellY, 1, 1);

        HSModel.saveItem(AppContextHolder.getInstance().getContext(), item, container, screen, cellX, cellY, false);
    }

    /**
     * Searches the current page first, then every other page from index 0 upwards, then a new page
     * if under the limit. spotScreen holds a page index until just before placement, when it is
     * converted to the screen-id tag. For example, if the current page 1 is full and page 0 has
     * room, the tag of page 0 is used.
     */
    public void addShortcutToFreeCell(FolderItemInfo itemInfo) {
        int[] spot = new int[2];
        // A value of -1 means no free cell was found, and in that case the shortcut is not placed.
        int spotScreen = -1;

        int currentIndex = homePages.getCurrentPage();
        CellLayout2 currentLayout = (CellLayout2) homePages.getPage(currentIndex);
        if(currentLayout.findFreeSpot(spot, 1, 1) == false) {
            int count = homePages.getPageCount();
            for(int i = 0; i < count; i++) {
                if(i == homePages.getCurrentPage()) continue;
                currentLayout = (CellLayout2) homePages.getPage(i);
                if(currentLayout.findFreeSpot(spot, 1, 1)) {
                    spotScreen = i;
                    break;
                }
            }

            if(spotScreen == -1) {
                int maxPageNum = (Integer) settings.get("home_page_max_num");
                if(homePages.getPageCount() < maxPageNum) {
                    // The new provider id is used only for addScreen; spotScreen is then
                    // overwritten with the new page's index.
                    spotScreen = (int) HSProvider.get(AppContextHolder.getInstance().getContext()).newScreenId();
                    homePages.addScreen(spotScreen);
                    homePages.saveItemIds();
                    spotScreen = homePages.getPageCount() - 1;
                    currentLayout = (CellLayout2) homePages.getPage(spotScreen);
                    currentLayout.findFreeSpot(spot, 1, 1);
                }
            }
        } else {
            spotScreen = currentIndex;
        }

        if(spotScreen != -1) {
            spotScreen = homePages.getScreenTagAt(spotScreen);
            ShortcutView shortcutView = createShortcutView(itemInfo);
            shortcutView.setOnClickListener(itemClickListener);
            homePages.handleTouch(shortcutView, -100, spotScreen, spot[0], spot[1], 1, 1);
            HSModel.saveItem(AppContextHolder.getInstance().getContext(), itemInfo, -100L, spotScreen, spot[0], spot[1], false);
        }
    }

    public void onIntentAction(String packageName, Intent intent) {
    }

    /**
     * Every shortcut made here uses the workspace container -100. When no launcher context is set,
     * null is returned.
     */
    public ShortcutView createShortcutView(FolderItemInfo item) {
        VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
        if(launcher != null) {
            LauncherApi api = launcher.getLauncherApi();
            ShortcutView sprite = api.createShortcutView(-100L);
            sprite.setItem(item);
            return sprite;
        }
        return null;
    }

    /**
     * Press HOME key to collapse panel.
     */
    public void onHomeKeyPressed() {
        // Reaches the main screen through the current scene rather than through this. If the first
        // child of the picker's root has any children, the picker hides its own inner panel;
        // otherwise the whole picker transition is closed.
        HomeScreen scene = ((HomeScene) UIStage.getInstance().getCurrentScene()).getMainScreen();
        if(((CellLayout2)scene.getPickerPanel().getRootNode().getChildAt(0)).getContainer().getChildrenCount() != 0) {
            scene.getPickerPanel().hidePanel();
        } else {
            hidePicker();
        }
    }

    /**
     * Blocks input and shrinks the workspace around its top anchor with onHomeShown at the end. It
     * then slides the picker from minus its height up to y = 0 using pickerEase and starts the
     * background transition.
     */
    public void showPicker() {
        if(UIStage.getInstance().isInputBlocked()) return;
        UIStage.getInstance().setInputBlocked(true);

        homePages.stopAllActions();
        homePages.setAnchorPointY(1.0f);
        homePages.prepareAddScreen();
        homePages.showAllControls();

        // Shrink workspace a little
        Sequence sequence = Sequence.create(
                ElasticEaseOut.create(ScaleTo.create(1.0f, 0.75f), 0.6f),
                CallbackAction2.create(onHomeShown));
        homePages.runAction(sequence);

        // Move the picker panel up into view
        pickerPanel.stopAllActions();
        pickerPanel.setVisible(true);
        InterpolatedTween tween = InterpolatedTween.create(MoveToAction.to(0.75f, 0.0f, 0.0f), pickerEase);

        pickerPanel.runAction(tween);

        // The capture rectangle starts at the origin with the panel's size, so only the panel's
        // area is captured and blurred. ShowHotseatAnimation runs when the capture completes or
        // when the hotseat rotation ends.
        animatePickerOpen(0.65f, 0.0f, 0.0f, pickerPanel.getWidth(), pickerPanel.getHeight(), new ShowHotseatAnimation(this));
    }

    /**
     * Returns while input is blocked. Otherwise it disables workspace touch, blocks input, grows
     * the workspace back to 1.0 with onHomeHidden at the end, slides the picker down and starts
     * the background close transition.
     */
    public void hidePicker() {
        if(UIStage.getInstance().isInputBlocked()) return;
        homePages.disableTouch();
        UIStage.getInstance().setInputBlocked(true);

        homePages.stopAllActions();
        homePages.removeAddScreen();
        if(homePages.getAnchorPointY() != 1.0f) {
            VSLauncher launcher = ((VSLauncher) AppContext.contextHolder.getContext());
            int statusBarHeight = launcher.getStatusBarHeight();
            int hotseatHeight = (Integer) settings.get("home_hotseat_height");
            int indicatorHeight = (Integer) settings.get("home_indicator_height");
            homePages.setAnchorPointY(1.0f);
            homePages.setY(statusBarHeight + hotseatHeight + indicatorHeight);
        }
        homePages.hideAllControls();

        // Slightly enlarge workspace
        Sequence sequence = Sequence.create(
                ElasticEaseOut.create(ScaleTo.create(1.0f, 1.0f), 0.6f),
                CallbackAction2.create(onHomeHidden));
        homePages.runAction(sequence);

        pickerPanel.stopAllActions();

        // The panel slides back to minus its height, the same off-screen position set in
        // createPickerPanel.
        Sequence sequence2 = Sequence.create(
                InterpolatedTween.create(MoveToAction.to(0.75f, 0.0f, -pickerPanel.getHeight()), pickerEase),
                Callback.create());

        // Move panel back down
        pickerPanel.runAction(sequence2);

        // The 0.65 duration matches the one used by showPicker, so the blur fades out over the
        // same time it faded in.
        animatePickerClose(0.65f);
        boolean isSafeMode = AppContextHolder.getInstance().isSafeMode();
        // The picker-invisible message is sent only outside safe mode.
        if (!isSafeMode) EventDispatcher2.getInstance().dispatch("hs_msg_pickermenu_invisible");
    }

    /**
     * There are two paths. With a wallpaper background nothing animates yet: the flags make the
     * next frame capture the rectangle and then fade in its blurred copy. Without a background,
     * the hotseat rotates from 0 to 180 degrees about anchor y 0 and then fades out, and the
     * workspace also fades only if the panel is taller than it.
     */
    public void animatePickerOpen(float duration, float x, float y, float width, float height, Runnable onEnd) {
        // With a visible background, capture the screen and fade a blurred copy of it
        if(workspace.hasBackground()) {
            transitionMode = 0;
            transitionDistance = duration;
            capturing = true;
            screenBounds.set(x, y, width, height);
            onTransitionEnd = onEnd;
        } else {
            if(height > homePages.getHeight()) {
                FadeOutAction fadeAction = FadeOutAction.forDuration(duration);
                homePages.runAction(fadeAction);
            }
            RotateXToAction rotate = RotateXToAction.to(duration, 0.0F, 180.0F);
            SequenceAction sequence = SequenceAction.sequence(rotate, FadeOutAction.forDuration(duration));
            hotseat.setAnchorPointY(0.0F);
            hotseat.runAction(sequence);
            // onEnd fires when the rotation finishes, before the fade that follows it.
            rotate.addListener(new PostRunListener2(this, onEnd));
        }
    }

    /**
     * With a background, the fade-out of the sprite captured on open starts at once in mode 1, and
     * the workspace and hotseat are restored only if their opacity shows they changed. Without
     * one, any leftover capture resources are freed first, then the workspace fades in if needed,
     * and the hotseat rotates back and fades in.
     */
    public void animatePickerClose(float duration) {
        if(workspace.hasBackground()) {
            transitionMode = 1;
            transitionDistance = duration;
            fading = true;
            transitionStart = TimeUtils.millis();
            // Timing restarts from now, so fade progress is measured from the start of the close.
            elapsedSeconds = 0.0f;
            if(homePages.getOpacity() != 1.0f) {
                FadeInAction fadeAction = FadeInAction.forDuration(duration);
                homePages.runAction(fadeAction);
            }
            // The hotseat is rotated back only when its opacity shows it was faded; a hotseat at
            // full opacity is left alone.
            if(hotseat.getOpacity() != 1.0f) {
                RotateXToAction rotate = RotateXToAction.to(duration, 180.0F, 0.0F);
                SequenceAction sequence = SequenceAction.sequence(rotate, FadeInAction.forDuration(duration));
                hotseat.setAnchorPointY(0.0F);
                rotate.addListener(new AnchorYCenterListener(this));
                hotseat.runAction(sequence);
            }
        } else {
            // Frees anything left over from an earlier capture, for example one made while a
            // background was present.
            if(blurSprite != null) {
                blurSprite.removeFromParent();
                blurSprite.dispose();
                blurSprite = null;
            }
            if(renderTarget != null) {
                renderTarget.dispose();
                renderTarget = null;
            }
            if(renderBitmap != null) {
                renderBitmap.dispose();
                renderBitmap = null;
            }
            if(homePages.getOpacity() != 1.0f) {
                FadeInAction fadeAction = FadeInAction.forDuration(duration);
                homePages.runAction(fadeAction);
            }
            RotateXToAction rotate = RotateXToAction.to(duration, 180.0F, 0.0F);
            SequenceAction sequence = SequenceAction.sequence(rotate, FadeInAction.forDuration(duration));
            hotseat.setAnchorPointY(0.0F);
            rotate.addListener(new AnchorYCenterCallback(this));
            hotseat.runAction(sequence);
        }
    }

    /**
     * Builds one folder from data/res/xml/built_in_app.xml and places it on the workspace. It does
     * nothing if any active folder already carries the BUILTIN action, so repeated calls create at
     * most one such folder.
     */
    public void addBuiltInFolder() {
        if(homePages == null) return;
        VSLauncher context = (VSLauncher) AppContext.contextHolder.getContext();
        LauncherEventListener listener = context.getEventListener();
        // While a shortcut install is in progress, gestures are locked and no folder is created;
        // unlocking them adds the folder.
        if(HSInstallShortcutReceiver.isInstalling()) {
            listener.lockGesture();
            return;
        }
        // Returns here whenever hasNoBuiltInApps finds an active folder with the BUILTIN action.
        if(hasNoBuiltInApps() == false) return;

        // The stream is closed in the finally block whether or not parsing succeeds. On a parse
        // error folderNode stays null, the folder stays empty, and the size check below returns.
        InputStream in = AppContext.files.internal("data/res/xml/built_in_app.xml").read();
        PropertyList folderNode = null;

        AppItemInfo folderInfo = new AppItemInfo();
        LauncherApi api = context.getLauncherApi();
        FolderView3 folderView = (FolderView3) api.getDragController(-100L);

        try {
            folderNode = PropertyList.parseStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if(folderNode != null) {
            int folderResId = 0;
            String folderName = (String) folderNode.getValue("title");
            Resources res = context.getResources();
            // Folder title
            String title = null;
            if(folderName != null && folderName.length() > 0) {
                // A title that names a string resource is looked up in this package; a missing or
                // unknown name falls back to the folder_name string.
                folderResId = res.getIdentifier(folderName, "string", context.getPackageName());
            }
            if(folderResId != 0) {
                title = res.getString(folderResId);
            } else {
                title = res.getString(com.evvavo.launcher.venus.R.string.folder_name);
            }

            // Create the container
            long id = HSProvider.get(AppContextHolder.getInstance().getContext()).newItemId();
            // A negative id from the provider stops the method before anything is placed.
            if(id < 0) return;
            folderInfo.title = title;
            folderInfo.id = id;

            // Check the items
            ArrayList<PropertyList> items = (ArrayList<PropertyList>) folderNode.getValue("content");
            if(items != null && items.size() > 0) {
                for(PropertyList child : items) {
                    String type = (String) child.getValue("type");
                    String packageName = (String) child.getValue("name");
                    FolderItemInfo itemInfo;
                    // Only smartshortcut entries are accepted; any other type throws, and entries
                    // handled before it have already been saved.
                    if(type.equals("smartshortcut")) {
                        itemInfo = createShortcutFromXml(packageName, child);
                    } else {
                        throw new LauncherRuntimeException("Folders can contain only shortcuts");
                    }
                    // A null item means createShortcutFromXml skipped the entry, so nothing is
                    // added or saved for it.
                    if(itemInfo != null) {
                        folderInfo.addItem(itemInfo);
                        HSModel.saveItem(context, itemInfo, itemInfo.container, (int) itemInfo.screen,
                                itemInfo.cellX, itemInfo.cellY, false);
                    }
                }
                // The parsed list is cleared once its entries have been added to the folder.
                items.clear();
            }
        }

        // An empty folder is never created or saved.
        if(folderInfo.items.size() == 0) return;

        // Checking available space on the first row of the first screen
        int[] spot = new int[2];
        int screenId = -1;
        int pageIndex = 0;
        // Only the first row of the first page is checked, column by column. For example, with
        // four columns and cells 0 and 1 taken, the folder goes to (2, 0).
        CellLayout2 page = (CellLayout2) homePages.getPage(pageIndex);
        spot[1] = -1;
        spot[0] = -1;
        for(int i = 0; i < page.getColumns(); i++) {
            if(page.getCell2(i, 0) == null) {
                spot[0] = i;
                spot[1] = 0;
                break;
            }
        }
        // With no free cell in that row, a new page is added if under the limit and its first free
        // spot is used; otherwise spot stays at -1.
        if(spot[0] == -1) {
            AppConfig settings = AppConfig.getInstance();
            int maxPageNum = (Integer) settings.get("home_page_max_num");
            if(screenId < 0 && homePages.getPageCount() < maxPageNum) {
                screenId = (int) HSProvider.get(AppContextHolder.getInstance().getContext()).newScreenId();
                homePages.addScreen(screenId);
                homePages.saveItemIds();
                ((CellLayout2) homePages.getScreen(screenId)).findFreeSpot(spot, 1, 1);
            }
        } else {
            screenId = homePages.getScreenTagAt(pageIndex);
        }
        // Nothing is placed when neither the first row nor a new page produced a cell.
        if(spot[0] == -1) return;
        folderInfo.cellX = spot[0];
        folderInfo.cellY = spot[1];
        folderInfo.screen = screenId;

        // The BUILTIN action on this intent is what hasNoBuiltInApps checks for, so later calls
        // skip creating the folder again.
        Intent intent = new Intent();
        intent.setAction("evvavo.intent.action.BUILTIN");
        intent.putExtra("mtype", "02");
        intent.putExtra("stype", "02999");
        folderInfo.intent = intent;

        // Add to the model view
        HSModel.saveItem(context, folderInfo, -100L,
                (int)folderInfo.screen, folderInfo.cellX, folderInfo.cellY, false);
        // The folder is saved to the model first, then bound to its view and placed on the
        // workspace.
        folderView.addWidget(folderInfo);
        folderView.getDropTarget().bindFolderInfo(folderInfo);
        getHomePages().handleTouch(folderView, -100, (int)folderInfo.screen,
                folderInfo.cellX, folderInfo.cellY, 1, 1);
    }

    /**
     * Scans every active folder controller; a single folder whose item intent has the BUILTIN
     * action makes the result false. Folders whose intent is null are skipped.
     */
    public boolean hasNoBuiltInApps() {
        for(DragController controller : FolderView3.getActiveFolders()) {
            Intent intent = controller.getItemInfo().getIntent();
            if(intent != null && "evvavo.intent.action.BUILTIN".equals(intent.getAction())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Turns one XML entry into a shortcut item. It returns null when the package query for the
     * part after the slash finds anything, or when the icon or title name is missing or cannot be
     * resolved.
     */
    private FolderItemInfo createShortcutFromXml(String packageName, PropertyList attrs) {
        VSLauncher context = (VSLauncher) AppContext.contextHolder.getContext();
        FolderItemInfo itemInfo = new FolderItemInfo();
        // Name has the form "<category>/<package>"
        String[] parts = packageName.split("/");

        if(PackageQuery.queryPackage(context, parts[1]).size() != 0) return null;

        // The name has the form "<category>/<package>". For example, "DOWNLOAD/pkg" gives the
        // category evvavo.intent.category.DOWNLOAD and the data evvavo.intent.data.pkg.
        if(parts == null || parts.length != 2) return null;
        Intent i = new Intent("evvavo.intent.action.SHORTCUT",
                Uri.parse("evvavo.intent.data." + parts[1]));
        i.addCategory("evvavo.intent.category." + parts[0]);
        String iconName = (String) attrs.getValue("icon");
        String titleName = (String) attrs.getValue("title");
        if(iconName == null || iconName.length() == 0 || titleName == null || titleName.length() == 0) {
            Log.w("VSHomeScreen", "Shortcut is missing title or icon resource Name");
            return null;
        }

        Resources res = context.getResources();
        String packageName1 = context.getPackageName();
        // Both resource names are resolved in this app's own package; an id of 0 means the
        // resource was not found.
        int iconId = res.getIdentifier(iconName, "drawable", packageName1);
        int titleId = res.getIdentifier(titleName, "string", packageName1);
        if(iconId != 0 && titleId != 0) {
            Drawable d = res.getDrawable(iconId);
            // The drawable is rendered to a bitmap and converted to a pixmap, and the bitmap is
            // recycled once the pixmap exists. The same pixmap feeds both the icon loader and the
            // item's icon.
            Bitmap iconFile = LauncherUtils.drawableToBitmap(d, context);
            Pixmap dragItem = UIBitmapUtils.bitmapToPixmap(iconFile, true);
            iconFile.recycle();
            itemInfo.icon = new IconLoader(this, dragItem);
            itemInfo.setIconPixmap(dragItem);
            itemInfo.iconLoaded = true;
            itemInfo.title = res.getText(titleId);
            itemInfo.titleLoaded = true;
        } else {
            Log.w("VSHomeScreen", "Shortcut is missing title or icon resource ID");
            return null;
        }
        long id = HSProvider.get(AppContextHolder.getInstance().getContext()).newItemId();
        i.putExtra("titleResName", titleName);
        // FLAG_ACTIVITY_NEW_TASK lets the intent start an activity from a context that is not an
        // activity.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        itemInfo.intent = i;
        // Only download shortcuts get a cell, a screen and an id from the XML, plus extras
        // describing their table entry. Other shortcuts keep the default position of a new
        // FolderItemInfo.
        if(i.getCategories().contains("evvavo.intent.category.DOWNLOAD")) {
            String tableName = (String) attrs.getValue("table");
            String cpType = (String) attrs.getValue("cpType");
            String targetType = (String) attrs.getValue("targetType");
            // These casts need _id, x, y and screen to be present as integers in the XML; a
            // missing value fails when it is unboxed.
            int dlId = (Integer) attrs.getValue("_id");
            int cellX = (Integer) attrs.getValue("x");
            int cellY = (Integer) attrs.getValue("y");
            int screen = (Integer) attrs.getValue("screen");
            i.putExtra("table", tableName);
            i.putExtra("_id", String.valueOf(dlId));
            i.putExtra("cpType", cpType);
            i.putExtra("targetType", targetType);
            i.putExtra("pn", parts[1]);
            itemInfo.cellX = cellX;
            itemInfo.cellY = cellY;
            itemInfo.id = id;
            itemInfo.screen = screen;
            itemInfo.intent = i;
        }

        return itemInfo;
    }

    /**
     * Enables or disables touch on the shortcuts and smart widgets of all workspace pages.
     */
    private void setItemsTouchEnabled(boolean enabled) {
        // Walks every workspace page's cell container and switches touch on or off for
        // TouchableSprite and HSSmartWidgetView children; other node types and the hotseat pages
        // are left unchanged.
        int pageCount = homePages.getPageCount();
        for(int i = 0; i < pageCount; i++) {
            ArrayList<Node> children = ((CellLayout2) homePages.getPage(i)).getContainer().getChildren();
            if(children != null && children.size() != 0) {
                int count = children.size();
                for(int j = 0; j < count; j++) {
                    Node child = children.get(j);
                    if(child instanceof TouchableSprite) {
                        if(enabled) {
                            ((TouchableSprite) child).enableTouch();
                        } else {
                            ((TouchableSprite) child).disableTouch();
                        }
                    } else if(child instanceof HSSmartWidgetView) {
                        if(enabled) {
                            ((HSSmartWidgetView) child).enableTouch();
                        } else {
                            ((HSSmartWidgetView) child).disableTouch();
                        }
                    }
                }
            }
        }
    }

    /**
     * Finds the first tracked placeholder whose data string equals the installed app's package
     * name, either bare or with the intent data prefix. The placeholder is deleted from the model
     * and its page, and when systemReserved is true a real shortcut for itemInfo goes into the
     * same cell. At most one placeholder is replaced per call.
     */
    public void relocateShortcut(FolderItemInfo itemInfo, boolean systemReserved) {
        if(shortcutPositions == null || shortcutPositions.size() == 0) return;
        // The entry is removed only just before returning, so the map is never changed while the
        // loop is still iterating over its keys.
        for(FolderItemInfo parentItemInfo : shortcutPositions.keySet()) {
            int[] position = shortcutPositions.get(parentItemInfo);
            // Container -100 is looked up in the workspace and -101 in the hotseat; entries with
            // any other container are skipped.
            if(position[0] == -100) {
                // The stored screen is an id, so it is converted to a page index before the page
                // is fetched.
                int screenIndex = homePages.getIndexOfScreen(position[1]);
                CellLayout2 page = (CellLayout2) homePages.getPage(screenIndex);
                GridCellView cellView = page.getCell2(position[2], position[3]);
                // If the cell no longer holds a ShortcutView, the entry is left as it is and the
                // loop moves on.
                if(cellView instanceof ShortcutView) {
                    ShortcutView shortcut = (ShortcutView) cellView;
                    FolderItemInfo shortcutInfo = (FolderItemInfo) shortcut.getItemInfo();
                    String packageName = shortcutInfo.getIntent().getDataString();
                    if(packageName != null && (packageName.equals(itemInfo.getComponent().getPackageName()) || packageName.equals("evvavo.intent.data." + itemInfo.getComponent().getPackageName()))) {
                        LauncherApi api = ((VSLauncher) AppContext.contextHolder.getContext()).getLauncherApi();
                        HSModel.deleteItem(AppContextHolder.getInstance().getContext(), shortcutInfo);
                        page.removeCell(cellView);
                        // When systemReserved is false the placeholder is only removed, leaving
                        // the cell empty.
                        if(systemReserved) {
                            // Put the real shortcut at the same position.
                            shortcut = api.createShortcutView(position[0]);
                            shortcut.setItem(itemInfo);
                            homePages.handleTouch(shortcut, position[0], position[1], position[2], position[3], 1, 1);
                            HSModel.saveItem(AppContextHolder.getInstance().getContext(), itemInfo, position[0], position[1], position[2], position[3], false);
                        }
                        // The tracking entry is dropped after the placeholder is handled.
                        shortcutPositions.remove(parentItemInfo);
                        return;
                    }
                }
            } else if(position[0] == -101) {
                int screenIndex = hotseat.getIndexOfScreen(position[1]);
                CellLayout2 page = (CellLayout2) hotseat.getPage(screenIndex);
                GridCellView cellView = page.getCell2(position[2], position[3]);
                if(cellView instanceof ShortcutView) {
                    ShortcutView shortcut = (ShortcutView) cellView;
                    FolderItemInfo shortcutInfo = (FolderItemInfo) shortcut.getItemInfo();
                    String packageName = shortcutInfo.getIntent().getDataString();
                    if(packageName != null && (packageName.equals(itemInfo.getComponent().getPackageName()) || packageName.equals("evvavo.intent.data." + itemInfo.getComponent().getPackageName()))) {
                        LauncherApi api = ((VSLauncher) AppContext.contextHolder.getContext()).getLauncherApi();
                        HSModel.deleteItem(AppContextHolder.getInstance().getContext(), shortcutInfo);
                        page.removeCell(cellView);
                        if(systemReserved) {
                            // Put the real shortcut at the same position.
                            shortcut = api.createShortcutView(position[0]);
                            shortcut.setItem(itemInfo);
                            hotseat.handleTouch(shortcut, position[0], position[1], position[2], position[3], 1, 1);
                            HSModel.saveItem(AppContextHolder.getInstance().getContext(), itemInfo, position[0], position[1], position[2], position[3], false);
                        }
                        shortcutPositions.remove(parentItemInfo);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Runs the same free-cell search as addShortcutToFreeCell. It then records container -100, the
     * screen id and the cell under itemInfo, so relocateShortcut can later replace this shortcut.
     */
    public void addShortcutAndTrack(FolderItemInfo itemInfo) {
        int[] spot = new int[2];
        int spotScreen = -1;

        int currentIndex = homePages.getCurrentPage();
        CellLayout2 currentLayout = (CellLayout2) homePages.getPage(currentIndex);
        if(currentLayout.findFreeSpot(spot, 1, 1) == false) {
            int count = homePages.getPageCount();
            for(int i = 0; i < count; i++) {
                if(i == homePages.getCurrentPage()) continue;
                currentLayout = (CellLayout2) homePages.getPage(i);
                if(currentLayout.findFreeSpot(spot, 1, 1)) {
                    spotScreen = i;
                    break;
                }
            }

            if(spotScreen == -1) {
                int maxPageNum = (Integer) settings.get("home_page_max_num");
                if(homePages.getPageCount() < maxPageNum) {
                    spotScreen = (int) HSProvider.get(AppContextHolder.getInstance().getContext()).newScreenId();
                    homePages.addScreen(spotScreen);
                    homePages.saveItemIds();
                    spotScreen = homePages.getPageCount() - 1;
                    currentLayout = (CellLayout2) homePages.getPage(spotScreen);
                    currentLayout.findFreeSpot(spot, 1, 1);
                }
            }
        } else {
            spotScreen = currentIndex;
        }

        if(spotScreen != -1) {
            spotScreen = homePages.getScreenTagAt(spotScreen);
            ShortcutView shortcutView = createShortcutView(itemInfo);
            shortcutView.setOnClickListener(itemClickListener);
            homePages.handleTouch(shortcutView, -100, spotScreen, spot[0], spot[1], 1, 1);
            HSModel.saveItem(AppContextHolder.getInstance().getContext(), itemInfo, -100L, spotScreen, spot[0], spot[1], false);
            int[] position = new int[4];
            position[0] = -100;
            position[1] = spotScreen;
            position[2] = spot[0];
            position[3] = spot[1];
            // The map is keyed by the item object, so lookups go through FolderItemInfo's equals
            // and hashCode.
            shortcutPositions.put(itemInfo, position);
        }
    }

    /**
     * Only items already being tracked are updated, so a moved placeholder can still be found at
     * its new cell; a new array replaces the old one.
     */
    public void updateShortcutPosition(ItemInfo2 itemInfo, int container, int screenId, int cellX, int cellY) {
        if(itemInfo instanceof FolderItemInfo && shortcutPositions != null && shortcutPositions.containsKey(itemInfo)) {
            int[] position = new int[4];
            position[0] = container;
            position[1] = screenId;
            position[2] = cellX;
            position[3] = cellY;
            shortcutPositions.put((FolderItemInfo) itemInfo, position);
        }
    }

    /**
     * Asks each active folder whose drop target is a FolderView to drop its entries for the item's
     * package, passing systemReserved through.
     */
    public void notifyShortcutChanged(FolderItemInfo itemInfo, boolean systemReserved) {
        for(DragController controller : FolderView3.getActiveFolders()) {
            BaseFolderView view = controller.getDropTarget();
            if(view instanceof FolderView) {
                FolderView folderView = (FolderView) view;
                folderView.removeItemsForPackage(itemInfo, systemReserved);
            }
        }
    }

    @Override
    public void onKeyBackUp() {
        // Back first tries to hide the secondary panel, which does nothing while input is blocked,
        // and then closes any open panel through the launcher API.
        hideSecondaryPanel();

        VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();

        if(launcher != null) {
            LauncherApi api = launcher.getLauncherApi();
            if(api.findOpenPanel() != null) {
                api.closePicker();
            }
        }
    }

    @Override
    public void onKeyMenuUp() {
        // Ignored while the workspace is scaled away from 1.0, as it is during and after a picker
        // or panel opening; otherwise any open panel is closed.
        if(homePages.getScale() != 1.0f) return;
        VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
        if(launcher != null) {
            LauncherApi api = launcher.getLauncherApi();
            if(api.findOpenPanel() != null) {
                api.closePicker();
            }
        }
    }
}
