/*
 * Shows the workspace pages as a ring of page previews that can be spun by dragging or flinging,
 * tilted by vertical drag, reordered by dragging, and grown or shrunk as pages are added and
 * removed. Touch handlers move scrollX and offsetY. updateTransforms turns scrollX into a Y
 * rotation for each page about a shared radius, and turns offsetY and tiltAngle into an X tilt of
 * the whole board. After release, a ScrollAnimator takes over, and onScrollStep copies its
 * position into scrollX. buildPages and layoutPages fill in pageWidth, totalWidth and radius,
 * which every later transform relies on. Tagged actions mark running add, settle and slide
 * animations, and several entry points check those tags before acting.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

import java.util.ArrayList;
import com.badlogic.gdx.math.Vector2;

public class PrismPreview extends PageLayout implements InputListener {

    public class PagesBoard extends QuadHitActor {
    }

    // Tags of the running animations
    private static final int ACTION_TAG_ADD_APPEND = -45052;
    /**
     * While an action with this tag runs, insertPageAnimated returns at once;
     * ACTION_TAG_ADD_APPEND likewise makes onTouchDown refuse touches and appendPageAnimated
     * return at once.
     */
    private static final int ACTION_TAG_ADD_INSERT = -45053;
    private static final int ACTION_TAG_SETTLE = -45054;
    /**
     * onDragDrop checks this tag to hold a drop until a running slide has ended.
     */
    private static final int ACTION_TAG_SLIDE = -45055;

    /**
     * slidePage only acts on these two values; a direction of -1 moves scrollX forward by one page
     * pitch, and a direction of 1 moves it back by one pitch.
     */
    private static final int SLIDE_DIR_PREV = -1;
    private static final int SLIDE_DIR_NEXT = 1;

    /**
     * Horizontal offset of the page row. clampScrollX keeps it in (-totalWidth, 0], so it wraps
     * around the ring instead of growing without bound.
     */
    protected float scrollX;
    /**
     * Vertical drag offset that adds extra tilt in updateTransforms. onTouchUp clamps it to plus
     * or minus the view height, and settleTilt springs it back to 0.
     */
    protected float offsetY;

    protected float startX;
    protected float startY;
    protected final float touchSlop = AppContext.viewConfig.getTouchSlop();

    private ScrollAnimator scroller;
    protected TouchUtils.VelocityTracker dragTracker;
    /**
     * These thresholds are set in the constructor as density-independent values multiplied by the
     * display density.
     */
    protected final float flingThreshold;
    protected final float snapDistance;
    protected final float maxFlingSpeed;

    protected boolean touching;
    protected boolean dragStarted;
    protected boolean flinging;
    /**
     * Set once a touch has travelled past touchSlop. onTouchDragged uses it to tell a drag that
     * should snap or fling from a plain tap.
     */
    protected boolean moved;

    protected float lastX;
    protected float lastY;
    /**
     * Drag distance summed since touch down, scaled on the scroll axis. It is compared against
     * touchSlop to decide when a drag starts.
     */
    protected float dragDeltaX;
    protected float dragDeltaY;

    protected TimerCallback scrollTask;
    /**
     * Ring order of the page actors. addPage inserts new pages just before addPageItem, and list
     * index doubles as column index in layoutPages.
     */
    ArrayList<FactoryQuadActor> pages = new ArrayList<FactoryQuadActor>();
    NinePatchSprite floorSprite;
    protected boolean vertical = false;
    private float[] scratchCoords = new float[2];
    /**
     * Last known proxy position during a drag. onDragHover measures each hover step from it and
     * then moves it forward.
     */
    private float[] dragOrigin = new float[2];
    private TimerCallback edgeTask;
    private PageLayoutParams layoutParams;

    protected WallpaperController.WallpaperLayer pageBoard;
    PagesBoard pageBoardScroll;
    private QuadHitActor pageRow;

    /**
     * Sum of each page's width plus pageGap, which makes it the wrap period of scrollX. It stays 0
     * until layoutPages runs, so clampScrollX and updateTransforms depend on layoutPages having
     * run first.
     */
    private float totalWidth;
    /**
     * Extra ring entry that holds the add button. pageCount counts it, so the ring always has one
     * more slot than the workspace has pages.
     */
    FactoryQuadActor addPageItem;

    float baseY;
    DragState pendingDrag;

    boolean flatMode = false;

    FactoryQuadActor currentPage;
    FactoryQuadActor targetPage;
    float tiltAngle;
    /**
     * Distance from each page to the ring's centre. computeRadius derives it from the page pitch,
     * and the pop-in and pop-out tweens animate it.
     */
    float radius;
    float zDepth;
    /**
     * Even share of the circle per ring slot. For example, 4 workspace pages plus addPageItem give
     * pageCount 5 and 72 degrees.
     */
    float anglePerPage;

    /**
     * Ratio by which drag motion is enlarged to follow content pushed back to zDepth. It is always
     * greater than 1 when the camera z is positive.
     */
    protected float scaleFactor;
    DragDropLayer host;
    ResourcePack atlas;
    HSLauncher launcher;
    Workspace container;

    /**
     * Registering with the host is what makes this view receive the drag callbacks below. dispose
     * removes the registration again.
     */
    public void setHost(DragDropLayer h) {
        host = h;
        host.addTarget(this);
    }

    public PrismPreview(Workspace ws, PageLayoutParams params) {
        enableTouch();
        setOnTouchListener(this);

        // Content sits a quarter of the screen height behind the stage. For example, a height of
        // 800 gives zDepth -200; with a camera z of 1000, scaleFactor becomes 200/1000 + 1 = 1.2.
        zDepth = -AppContext.graphics.getHeight() / 4;
        // scale factor to scale content area to screen area
        scaleFactor = (-zDepth / UIStage.getInstance().getCamera().position.z) + 1;

        container = ws;
        launcher = (HSLauncher) AppContext.contextHolder.getContext();
        // Vertical offset that centres the workspace on screen. insertPageAnimated and
        // appendPageAnimated later recompute it from container insets.
        baseY = (AppContext.graphics.getHeight() - container.getHeight()) / 2;

        pageBoard = new WallpaperController.WallpaperLayer();
        pageBoard.setSize(AppContext.graphics.getWidth(), AppContext.graphics.getHeight());
        addChild(pageBoard);

        pageBoardScroll = new PagesBoard();
        // Both the scroll board and the row start at workspace size. buildPages then resizes them
        // to the page actor size.
        pageBoardScroll.setSize(ws.getSize());
        pageBoardScroll.enableTouch();
        pageBoardScroll.setPosition(ws.getPosition());
        addChild(pageBoardScroll);

        pageRow = new QuadHitActor();
        pageRow.setSize(ws.getSize());
        pageRow.enableTouch();
        pageBoardScroll.addChild(pageRow);

        scroller = new ScrollAnimator(new CircOut());
        scroller.setFriction(0.003f);
        dragTracker = new TouchUtils.VelocityTracker();

        float s = AppContext.graphics.getDensity();
        flingThreshold = 30 * s;
        snapDistance = 16 * s;
        maxFlingSpeed = 500 * s;
        pageCount = ws.getPageCount();
        layoutParams = params;
        pageGap = params.pageGap;
        sideOffset = params.sideOffset;

        atlas = new ResourcePack("data/res/images/preview.pack");
        // buildPages must run before the scrollX line below, because that line needs pageWidth.
        buildPages(ws);
        int currentPage = ws.getCurrentPage();
        // Starts the ring on the workspace's current page. For example, page 2 with a pitch of 200
        // gives scrollX = -400.
        scrollX = -(pageWidth + pageGap) * currentPage;
        // Plays the entry tween from 0 to 1. appendPageAnimated runs the same kind of tween from 1
        // to 0.
        insertPageAnimated(0, 1);
    }

    public WallpaperController.WallpaperLayer getPageBoard() {
        return pageBoard;
    }

    @Override
    public boolean onTouchDown(TouchLayer l, TouchEvent g) {
        // Touches are refused outright while the append animation runs.
        if (getActionByTag(ACTION_TAG_ADD_APPEND) != null) {
            return false;
        }
        touching = true;
        float x = g.getX();
        float y = g.getY();
        dragTracker.start(x, y, AppContext.input.getCurrentEventTime());
        if (getActionByTag(ACTION_TAG_SETTLE) != null) {
            stopActionByTag(ACTION_TAG_SETTLE);
        }

        // A touch during a fling freezes the scroller at startX and startY and drops its task. It
        // then marks the drag as already started, so further movement scrolls at once without
        // waiting for slop.
        if (flinging) {
            scroller.setFinalX((int) startX);
            scroller.setFinalY((int) startY);
            scroller.setFinished(true);
            if (scrollTask != null) {
                unschedule(scrollTask);
                scrollTask = null;
            }

            flinging = false;
            moved = true;
            dragStarted = true;
        } else {
            dragStarted = false;
        }
        lastX = x;
        lastY = y;
        dragDeltaX = 0;
        dragDeltaY = 0;

        // Each touch down replaces scrollTask with a fresh task. The release path relies on this
        // one instead of scheduling its own.
        if (scrollTask != null) {
            unschedule(scrollTask);
        }
        scrollTask = new ReloadListener(this);
        schedule(scrollTask);
        return true;
    }

    /**
     * A drag: InputListenerAdapter hands a drag to onTouchUp, a release to onTouchDragged and a
     * cancel to onTouchMoved.
     */
    @Override
    public void onTouchUp(TouchLayer l, TouchEvent g) {
        if (!touching) {
            return;
        }
        float x = g.getX();
        float y = g.getY();
        dragTracker.move(x, y, AppContext.input.getCurrentEventTime());
        float dx = x - lastX;
        float dy = y - lastY;
        // Only the axis being scrolled is scaled by scaleFactor, so the page under the finger
        // keeps pace with content drawn at zDepth.
        if (vertical) {
            dy *= scaleFactor;
        } else {
            dx *= scaleFactor;
        }
        dragDeltaX += dx;
        dragDeltaY += dy;
        // Slop is tested on the summed delta, but once it is passed only the latest step moves the
        // ring. For example, with a slop of 8, steps of 3 and then 6 start the drag and add 6 to
        // scrollX, not 9.
        if (!dragStarted) {
            dragStarted = Math.abs(dragDeltaY) >= touchSlop || Math.abs(dragDeltaX) >= touchSlop;
            if (dragStarted) {
                moved = true;
            } else {
                lastX = x;
                lastY = y;
                return;
            }
        }
        float w = getWidth();
        float h = getHeight();
        scrollX += dx;
        offsetY += dy;
        // The axis that is not being scrolled is clamped here. In horizontal mode scrollX is left
        // unbounded, because updateTransforms wraps it through clampScrollX.
        if (vertical) {
            scrollX = MathUtil.clampFloat(scrollX, -w, w);
        } else {
            offsetY = MathUtil.clampFloat(offsetY, -h, h);
        }
        lastX = x;
        lastY = y;
        updateTransforms();
    }

    /** The release. */
    @Override
    public void onTouchDragged(TouchLayer l, TouchEvent g) {
        if (!touching) {
            return;
        }
        // flinging is set before the call, so settleScroll and rotatePagesToward skip their own
        // scheduling branch, and the task started in onTouchDown drives the scroller.
        if (moved) {
            moved = false;
            flinging = true;
            float speed;
            if (vertical) {
                speed = dragTracker.getYVelocity();
            } else {
                speed = dragTracker.getXVelocity();
            }

            // A fast release flings with snapping to a page boundary. A slow release eases to the
            // nearest page over half a second.
            if (Math.abs(speed) > flingThreshold) {
                settleScroll(speed);
            } else {
                rotatePagesToward(scrollX, offsetY, 0.5f);
            }
            // Every drag release also springs the tilt offset back to 0, whichever way the ring
            // settles.
            settleTilt();
        } else if (scrollTask != null) {
            unschedule(scrollTask);
            scrollTask = null;
        }
        touching = false;
    }

    /** A cancel ends the drag as a release does. */
    @Override
    public void onTouchMoved(TouchLayer l, TouchEvent g) {
        onTouchDragged(l, g);
    }

    public void addPage(TouchLayer l) {
        // Inserting at the add item's index keeps the add entry after the new page. pageCount is
        // raised before popOutPage so the new radius is computed for the larger ring.
        int index = pages.indexOf(addPageItem);
        pages.add(index, (FactoryQuadActor) l);
        pageCount++;
        l.setVisible(false);
        popOutPage((FactoryQuadActor) l);
    }

    public void removePage(TouchLayer l) {
        // pageCount includes addPageItem, so removal only goes ahead while at least two workspace
        // pages remain.
        if (pageCount <= 2) {
            return;
        }
        // The page first moves back by the radius and spins a full turn, then eases up by one
        // screen height. RemoveNodeCallback runs when the whole sequence ends.
        PropertyTween moveTo = PropertyTween.create(0.3f, "", null, 0, -radius, new ZPositionListener(this, (FactoryQuadActor) l));
        PropertyTween rotate = PropertyTween.create(0.2f, "", null, 0, 360f, new RotationUpdater(this, (FactoryQuadActor) l));

        MoveToAction shrink = MoveToAction.to(0.2f, l.getX(), (l.getY() + AppContext.graphics.getHeight()));
        InterpolatedTween tween = InterpolatedTween.create(shrink, new SineIn());
        Action action = Sequence.create(moveTo, rotate, tween);
        action.addListener(new RemoveNodeCallback(this,l));
        l.runAction(action);
    }

    @Override
    public boolean canDrag() {
        return false;
    }

    @Override
    public void onDragCancelled() {

    }

    @Override
    public void onDropResult(DropReceiver n, DragState k, boolean handled, boolean success) {
        // A null receiver means no target took the drop (a cancelled drag), so the proxy animates
        // back. A slide under way ends first, trading the held page before it is let go.
        if (n == null) {
            stopActionByTag(ACTION_TAG_SLIDE);
            animateDropReturn(k);
        }
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public DropReceiver findDropTarget(DragState k) {
        return null;
    }

    @Override
    public void onDragEnter(DragState k) {
        // The proxy is put on the board's z plane and tilted about a pivot one radius behind it,
        // the same way updateTransforms tilts the board, so it lines up with the ring.
        Node n = k.proxyNode;
        dragOrigin[0] = n.getX();
        dragOrigin[1] = n.getY();
        n.setZ(zDepth);
        n.disableTransformVisual3D();
        n.translateVisual3D(0, 0, -radius);
        n.rotateXVisual3D(tiltAngle);
        n.translateVisual3D(0, 0, radius);
    }

    @Override
    public void onDragHover(DragState k) {
        Node n = k.proxyNode;

        // Each hover step is enlarged by scaleFactor - 1. For example, with a scaleFactor of 1.2,
        // a 10 pixel move becomes 12.
        n.setX(n.getX() + (n.getX() - dragOrigin[0]) * (scaleFactor - 1));
        n.setY(n.getY() + (n.getY() - dragOrigin[1]) * (scaleFactor - 1));
        dragOrigin[0] = n.getX();
        dragOrigin[1] = n.getY();

        scratchCoords[0] = n.getX();
        scratchCoords[1] = n.getY();
        n.getParent().convertToWorldSpace(scratchCoords);

        float[] local = pageBoardScroll.convertToNodeSpace(scratchCoords[0], scratchCoords[1]);
        if (!vertical) {
            // Past the right edge of the board gives 1 and past the left edge gives -1. Holding
            // there for 0.6 seconds fires edgeTask once, and moving back inside cancels it.
            int edge = local[0] > pageBoardScroll.getWidth() ? 1 : (local[0] < 0 ? -1 : 0);
            if (edge != 0 && edgeTask == null) {
                edgeTask = new AnimationEndCallback(this, edge);
                schedule(edgeTask, 0.6f);
            } else if (edge == 0 && edgeTask != null) {
                unschedule(edgeTask);
                edgeTask = null;
            }
        }
    }

    @Override
    public void onDragExit(DragState k) {
        if (edgeTask != null) {
            unschedule(edgeTask);
            edgeTask = null;
        }
    }

    @Override
    public boolean acceptsDrag(DragState k) {
        return true;
    }

    @Override
    public void onDragDrop(DragState k) {
        if (edgeTask != null) {
            unschedule(edgeTask);
            edgeTask = null;
        }

        // A slide in progress defers the drop. The drag state is kept in pendingDrag while a delay
        // as long as the slide runs on the proxy, instead of the proxy being sent back at once.
        if (getActionByTag(ACTION_TAG_SLIDE) != null) {
            pendingDrag = k;
            DelayAction action = DelayAction.forDuration(0.4f);
            k.proxyNode.runAction(action);
        } else {
            animateDropReturn(k);
        }
    }

    @Override
    public void onDragSlideBack(DragState k, Vector2 u) {

    }

    @Override
    public void dispose() {
        stopAllActions();
        if (atlas != null) {
            atlas.dispose();
            atlas = null;
        }
        if (scrollTask != null) {
            unschedule(scrollTask);
            scrollTask = null;
        }
        if (edgeTask != null) {
            unschedule(edgeTask);
            edgeTask = null;
        }
        // Opacity is restored on each page's item before the list is cleared. This loop has to
        // come before pages is set to null.
        for (FactoryQuadActor a : pages) {
            a.getItem().setOpacity(1);
        }
        if (pages != null) {
            pages.clear();
            pages = null;
        }
        if (pageBoardScroll != null) {
            pageBoardScroll.dispose();
            pageBoardScroll = null;
        }
        if (pageRow != null) {
            pageRow.dispose();
            pageRow = null;
        }

        if (floorSprite != null) {
            floorSprite.dispose();
            floorSprite = null;
        }

        if (addPageItem != null) {
            addPageItem.dispose();
            addPageItem = null;
        }
        dragTracker = null;
        scrollTask = null;
        edgeTask = null;
        currentPage = null;
        targetPage = null;
        pendingDrag = null;
        dragOrigin = null;
        scratchCoords = null;
        layoutParams = null;
        scroller = null;
        launcher = null;
        container = null;
        pageBoard = null;
        // Undoes the addTarget made in setHost before the base class is disposed.
        if (host != null) {
            host.removeTarget(this);
            host = null;
        }
        super.dispose();
    }

    FactoryQuadActor createPage(Node n) {
        FactoryQuadActor page = new FactoryQuadActor(n);
        // Each page gets delete, home, click and gesture handlers, and is registered for
        // "add_remove_page" events.
        page.getDeleteButton().setOnClickListener(new NodeSelectionHandler(this,page));
        page.getHomeButton().setOnClickListener(new TabSelectListener(this,page));
        page.setOnClickListener(new PageClickListener(this, page));
        page.setOnGestureListener(new PageGestureListener(this));
        EventDispatcher2.getInstance().register(page, new VisibilityListener(this,page), "add_remove_page", null);
        return page;
    }

    private void buildPages(PagerView ws) {
        ResourcePack.AtlasRegion bg = atlas.findRegion("preview_prism_bg");
        ResourcePack.AtlasRegion delete = atlas.findRegion("preview_prism_delete");
        ResourcePack.AtlasRegion deletePressed = atlas.findRegion("preview_prism_delete_active");
        ResourcePack.AtlasRegion add = atlas.findRegion("preview_prism_add");
        ResourcePack.AtlasRegion addPressed = atlas.findRegion("preview_prism_add_active");
        ResourcePack.AtlasRegion pickHome = atlas.findRegion("preview_prism_home");
        ResourcePack.AtlasRegion pickHomePressed = atlas.findRegion("preview_prism_home_active");

        pages.clear();
        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        int currentIndex = launcher.getHomeIndex();
        // One preview per workspace page. The page at the launcher's home index starts with its
        // home icon toggled.
        for (int i = 0; i < pageCount; i++) {
            Node n = ws.getPage(i);
            FactoryQuadActor page = createPage(n);

            // Resized on every pass, so the board and row end up the size of the last page built.
            pageBoardScroll.setSize(page.getSize());
            pageRow.setHeight(page.getHeight());
            NinePatchSprite sprite = new NinePatchSprite(bg);
            sprite.setSize(page.getSize());
            sprite.setPosition(page.getWidth() / 2, page.getHeight() / 2);
            page.setContent(sprite);
            page.setColumnIndex(i);
            page.setDeleteIcons(delete, deletePressed);
            page.setHomeIcons(pickHome, pickHomePressed);
            if (i == currentIndex) {
                page.setIconToggled(true);
            }
            pages.add(page);
        }

        Node addPage = new Node();
        CellLayout2 rootNode = (CellLayout2) ws.getPage(0);
        float density = (((Context) AppContext.contextHolder.getContext()).getResources().getDisplayMetrics()).density;
        // The add entry is as tall as page 0 plus 45 dp (15 + 30), which scales the extra height
        // with screen density.
        addPage.setSize(rootNode.getWidth(), rootNode.getHeight() + 15f * density + 30f * density);
        addPageItem = new FactoryQuadActor(addPage);

        NinePatchSprite sprite = new NinePatchSprite(bg);
        sprite.setSize(addPageItem.getSize());
        sprite.setPosition(addPageItem.getWidth() / 2, addPageItem.getHeight() / 2);
        addPageItem.setContent(sprite);
        addPageItem.setAddIcons(add, addPressed);
        pages.add(addPageItem);

        addPageItem.getAddButton().setOnGestureListener(new ScreenCreator(this,launcher,rootNode,bg,delete,deletePressed,pickHome,pickHomePressed));

        EventDispatcher2.getInstance().register(addPageItem, new ScreenArrowVisibilityListener(this), "add_remove_page", null);

        floorSprite = new NinePatchSprite(atlas.findRegion("preview_prism_floor_bg"));

        // Counts addPageItem as a ring slot before anglePerPage and computeRadius use pageCount.
        pageCount++;

        // pages always holds at least addPageItem here, so get(0) has an entry, which is page 0
        // when any workspace page exists.
        pageWidth = pages.get(0).getWidth();
        pageHeight = pages.get(0).getHeight();
        pageMarginTop = pages.get(0).getTopOffset();
        pageMarginBottom = pages.get(0).getBottomOffset();
        anglePerPage = 360.0f / pageCount;
        computeRadius(pageCount);
    }

    final void layoutPages() {
        // The row is rebuilt only when the child count differs from the list. Otherwise existing
        // children are just repositioned.
        if (pageRow.getChildrenCount() != pages.size()) {
            pageRow.removeAllChildren();
        }
        totalWidth = 0;
        int i = 0;
        for (FactoryQuadActor object : pages) {
            if (object.getParent() == null) {
                pageRow.addChild(object);
            }
            object.setPosition(totalWidth, 0);
            // Pages are laid side by side at a pitch of width plus gap, and the trailing gap is
            // included so the wrap period equals the count times the pitch.
            totalWidth += object.getWidth() + pageGap;
            object.setColumnIndex(i);
            i++;
        }
        pageRow.setWidth(totalWidth);
        // The floor is added once, beneath the pages. Each layout resizes it to the ring diameter,
        // pushes it back by the radius, and lays it flat with an X rotation of -90 degrees.
        if (floorSprite.getParent() == null) {
            pageBoardScroll.addChild(floorSprite, -i);
            floorSprite.setPosition(pageBoardScroll.getWidth() / 2, 0);
        }
        floorSprite.setSize(radius * 2.0f, radius * 2.0f);
        floorSprite.disableTransformVisual3D();
        floorSprite.translateVisual3D(0, 0, -radius);
        floorSprite.rotateXVisual3D(-90.0f);

        updateTransforms();
    }

    final void updateTransforms() {
        clampScrollX();
        // Maps scroll to degrees over one full ring. For example, scrollX -400 with a totalWidth
        // of 800 gives -180.
        final float angle = scrollX / totalWidth * 360.0f;
        pageRow.setX(scrollX);

        rotatePages(angle);

        // Vertical drag adds up to 90 degrees per screen height on top of tiltAngle, clamped to
        // ±60. For example, tiltAngle 20, offsetY -200 and a height of 800 give 42.5.
        final float finalAngle = MathUtil.clampFloat(tiltAngle + (-offsetY / AppContext.graphics.getHeight()) * 90, -60, 60);
        pageBoardScroll.disableTransformVisual3D();
        double d = Math.toRadians(tiltAngle);
        // The lift and push-back use tiltAngle only, not the drag-adjusted angle. Non-flat mode
        // pivots the board about a point one radius behind it.
        float shiftY = (float) (radius * Math.tan(d));
        float shiftZ = (float) (radius / Math.cos(d));
        if (flatMode) {
            pageBoardScroll.setY(baseY);
            pageBoardScroll.rotateXVisual3D((float) finalAngle);
        } else {
            pageBoardScroll.setY(baseY + shiftY);
            pageBoardScroll.translateVisual3D(0, 0, -radius);
            pageBoardScroll.rotateXVisual3D((float) finalAngle);
            pageBoardScroll.translateVisual3D(0, 0, shiftZ);
        }
    }

    void rotatePages(float angle) {
        for (FactoryQuadActor object : pages) {
            // Each page's share of the circle plus the ring angle is wrapped into [0, 360). For
            // example, x 200 with a totalWidth of 800 and an angle of -180 gives -90 and then 270;
            // the z order becomes |270 - 180| = 90.
            float a = (360.0f + ((object.getX() / totalWidth) * 360.0f + angle) % 360.0f) % 360.0f;
            object.disableTransformVisual3D();
            // Each page is moved to the row origin and one radius back, rotated about Y, then
            // moved forward again, so it orbits the ring centre.
            object.translateVisual3D(-object.getX() - pageRow.getX(), 0, -radius);
            object.rotateYVisual3D(a);
            object.setAngle(a);
            object.translateVisual3D(0, 0, radius);
            object.setZOrder((int) Math.abs(a - 180));
        }
    }

    protected void onScrollStep() {
        // While the scroller runs, its x becomes scrollX. Once it finishes during a fling, the
        // task is dropped and scrollX is wrapped.
        if (scroller.computeScrollOffset()) {
            scrollX = scroller.getCurrX();
            updateTransforms();
        } else if (flinging) {
            unschedule(scrollTask);
            scrollTask = null;
            flinging = false;
            clampScrollX();
        }
    }

    private void rotatePagesToward(float x, float y, float time) {
        if (!flinging) {
            moved = false;
            flinging = true;
            if (scrollTask == null) {
                scrollTask = new ReloadListener(this);
                schedule(scrollTask);
            }
        }
        // A scroller still running is stopped before the new target is set, so the new scroll
        // starts from the current scrollX.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            clampScrollX();
        }
        if (!vertical) {
            // Snaps x to the nearest multiple of the pitch. For example, with a pitch of 200, -350
            // leaves a remainder of 150 (more than 100) and moves to -400, while -250 leaves 50
            // and moves to -200.
            float remain = Math.abs(x % (pageWidth + pageGap));
            if (remain != 0) { // Page is not aligned
                if (remain > (pageWidth + pageGap) / 2.0f) {
                    x += Math.signum(x) * ((pageWidth + pageGap) - remain);
                } else {
                    x -= Math.signum(x) * remain;
                }
            }
            scroller.setFinalX((int) x);
            int dx = (int) x - (int) scrollX;
            scroller.startScroll((int) scrollX, (int) offsetY, dx, 0, Math.round(1000.0f * time));
        }
    }

    private void settleScroll(float speed) {
        if (!flinging) {
            moved = false;
            flinging = true;
            if (scrollTask == null) {
                scrollTask = new FadeEndListener(this);
                schedule(scrollTask);
            }
        }
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            clampScrollX();
        }
        if (!vertical) {
            // The fling is unbounded on both axes. Only its end point is changed afterwards,
            // snapped to a page with the same rounding as rotatePagesToward.
            scroller.fling((int) scrollX, (int) offsetY, (int) speed, 0, Integer.MIN_VALUE,
                    Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
            float x = scroller.getFinalX();
            float remain = Math.abs(x % (pageWidth + pageGap));
            if (remain != 0) { // Page is not aligned
                if (remain > (pageWidth + pageGap) / 2.0f) {
                    x += Math.signum(x) * ((pageWidth + pageGap) - remain);
                } else {
                    x -= Math.signum(x) * remain;
                }
            }
            scroller.setFinalX((int) x);
        }
    }

    /**
     * Java float remainder keeps the sign of scrollX, so positives are shifted down. For example,
     * with a totalWidth of 800, 100 becomes -700 and -900 becomes -100.
     */
    final void clampScrollX() {
        scrollX %= totalWidth;
        if (scrollX > 0) {
            scrollX -= totalWidth;
        }
    }

    // Given actual on-screen pixel size of page and angle, calculate radius.
    private void computeRadius(float nbPages) {
        if (nbPages <= 3) {
            // up to three pages use a fixed angle
            radius = (float) (-((pageWidth + pageGap) / 2.0f) * Math.tan(2.617993877991494));
        } else {
            // Gives (pitch / 2) * cot(π / n), the distance from the centre of an n-sided ring to
            // each side. For example, a pitch of 200 and 4 pages give a tan of -1, so radius 100.
            radius = (float) (-((pageWidth + pageGap) / 2.0f) * Math.tan((Math.PI / nbPages) + Math.PI / 2.0f));
        }
    }

    protected boolean dragOutToHost(FactoryQuadActor item, TouchEvent g, float dx, float dy) {

        // Returns true, leaving the page in place, whenever the launcher or host is missing,
        // inactive, busy or already dragging. Returns false once a drag copy has been handed to
        // the host.
        if (launcher == null) {
            return true;
        }
        if (!launcher.isActive()) {
            return true;
        }
        if (launcher.isBusy()) {
            return true;
        }
        if (host == null) {
            return true;
        }
        if (host.isDragging()) {
            return true;
        }
        TouchLayer dragNode = (TouchLayer) item.clone();
        dragNode.ignoreAnchorPointForPosition(false);
        float[] p = new float[2];
        // The clone is placed at the item's centre, converted through world space into host
        // coordinates, then given the same tilt about the ring radius as the board.
        p[0] = item.getX() + item.getWidth() / 2;
        p[1] = item.getY() + item.getHeight() / 2;
        item.getParent().convertToWorldSpace(p);
        host.convertToNodeSpace(p);
        dragNode.setPosition(p[0], p[1]);

        host.addChild(dragNode);

        dragNode.setZ(zDepth);
        dragNode.disableTransformVisual3D();
        dragNode.translateVisual3D(0, 0, -radius);
        dragNode.rotateXVisual3D(tiltAngle);
        dragNode.translateVisual3D(0, 0, radius);

        // The original page is hidden while its clone grows to 1.1. RemoveAndRunTask runs after
        // the pulse, and ScreenVisibilityListener is attached to the whole sequence.
        item.setVisible(false);
        ScaleToAction scaleIn = ScaleToAction.to(0.15f, 1.1f);
        // The scale is captured before releaseTouch and restored after it.
        float scale = dragNode.getScale();
        host.releaseTouch();
        dragNode.setScale(scale);
        Action action = Sequence.create(scaleIn,CallbackAction2.create(new RemoveAndRunTask(this,item,dragNode)));
        action.addListener(new ScreenVisibilityListener(this,item));
        dragNode.runAction(action);

        return false;
    }
    
    protected void onTouchUp2(TouchLayer l, TouchEvent g) {
        // Reverses the entry tween that the constructor starts with insertPageAnimated(0, 1).
        appendPageAnimated(1.0f, 0.0f);
    }

    void slidePage(int direction) {
        int index = pages.indexOf(currentPage);
        int targetPos;
        // Indices wrap across the ring ends. For example, moving next from index pageCount - 1
        // targets 0, and moving back from 0 targets pageCount - 1.
        if (direction == SLIDE_DIR_PREV) {
            targetPos = (index == 0) ? (pageCount - 1) : (index - 1);
        } else if (direction == SLIDE_DIR_NEXT) {
            targetPos = (index == pageCount - 1) ? 0 : (index + 1);
        } else {
            return;
        }
        targetPage = pages.get(targetPos);

        // Moving next subtracts one pitch from scrollX. The tween is tagged so drops wait for it
        // and is given dx for its end listener.
        float dx = -(pageWidth + pageGap) * direction;
        float toValue = scrollX + dx;
        PropertyTween moveTo = PropertyTween.create(0.4f, "", null, scrollX, toValue, new SliderValueListener(this));
        InterpolatedTween tween = InterpolatedTween.create(moveTo, new SineOut());
        tween.setTag(ACTION_TAG_SLIDE);
        tween.addListener(new SlideEndListener(this,dx));
        runAction(tween);
    }

    void swapPages(FactoryQuadActor p1, FactoryQuadActor p2) {
        int pos1 = pages.indexOf(p1);
        int pos2 = pages.indexOf(p2);
        pages.set(pos1, p2);
        pages.set(pos2, p1);

        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        int currentIndex = launcher.getHomeIndex();
        // The launcher's home index follows the swapped pages, except when p2 is the add entry.
        if (p2 != addPageItem) {
            if (currentIndex == pos1) {
                launcher.setHomeIndex(pos2);
            } else if (currentIndex == pos2) {
                launcher.setHomeIndex(pos1);
            }
        }
        layoutPages();
        // The workspace pages are rebuilt in ring order, skipping the add entry, and the new order
        // is saved.
        container.removeAllPages();
        for (FactoryQuadActor a : pages) {
            if (a == addPageItem) {
                continue;
            }
            container.addPage(a.getItem());
        }
        container.saveItemIds();
    }

    final void animateDropReturn(DragState k) {
        float[] p = new float[2];
        // Targets the drag node's origin point, in host coordinates, as the point the proxy
        // returns to.
        p[0] = k.dragNode.getX() + k.dragNode.getOriginX();
        p[1] = k.dragNode.getY() + k.dragNode.getOriginY();
        k.dragNode.getParent().convertToWorldSpace(p);
        host.convertToNodeSpace(p);

        MoveToAction move = MoveToAction.to(0.4f, p[0], p[1]);
        ScaleTo scale = ScaleTo.create(0.4f, 1.0f);
        Action settle = SequenceAction.sequence(move, scale);
        InterpolatedTween tween = InterpolatedTween.create(settle, new SineOut());
        // Any earlier proxy actions, such as the delay started in onDragDrop, are stopped so they
        // cannot run alongside the return.
        k.proxyNode.stopAllActions();
        k.proxyNode.runAction(tween);
        tween.addListener(new SettleEndListener(this));
    }

    public void insertPageAnimated(float x, float y) {
        if (getActionByTag(ACTION_TAG_ADD_INSERT) != null) {
            return;
        }
        Node n = new Node();
        n.setSize(pageWidth, pageHeight);
        FactoryQuadActor newPage = new FactoryQuadActor(n);
        // The placeholder is full page size and goes at the end of the list, after addPageItem.
        pages.add(newPage);
        int currentIndex = container.getCurrentPage();
        FactoryQuadActor currentPage = pages.get(currentIndex);
        // The board's baseline is recomputed from the container position, the page top offset and
        // the bottom inset, and the tween listener receives it.
        baseY = container.getY() - (pageHeight - pageMarginTop - container.getBottomInset());
        float td = baseY;
        PropertyTween moveTo = PropertyTween.create(0.5f, "", null, x, y, new FadeUpdateListener(this,currentPage,td,newPage));
        InterpolatedTween tween = InterpolatedTween.create(moveTo, new SineOut());
        tween.addListener(new ShowPageListener(this,currentPage,newPage));
        tween.setTag(ACTION_TAG_ADD_INSERT);
        runAction(tween);
    }

    public void appendPageAnimated(float x, float y) {
        if (getActionByTag(ACTION_TAG_ADD_APPEND) != null) {
            return;
        }
        if (touching) {
            cancelTouchFocusExcept(null);
        }
        Node n = new Node();
        // A zero-width placeholder, so the tween can grow it without taking space at first.
        n.setSize(0, pageHeight);
        FactoryQuadActor newPage = new FactoryQuadActor(n);
        pages.add(newPage);
        // Rounds scroll into a page index. For example, scrollX -410 with a pitch of 200 gives
        // 2.05, which rounds to page 2.
        int currentIndex = Math.round(scrollX / -(pageWidth + pageGap));

        float oldPickMode = pageBoard.getOffset();
        container.jumpToPage(currentIndex);
        float oldPickHome = container.wallpaperScroller.getOffset();
        FactoryQuadActor currentPage = pages.get(currentIndex);
        baseY = container.getY() - (pageHeight - pageMarginTop - container.getBottomInset());
        float td = baseY;
        PropertyTween moveTo = PropertyTween.create(0.5f, "", null, x, y, new ShowAllPagesListener(this,oldPickMode,oldPickHome,currentPage,td,newPage));
        InterpolatedTween tween = InterpolatedTween.create(moveTo, new SineOut());
        Action a = tween;
        // When the ring rests on the add entry, it first scrolls back one pitch before the main
        // tween. For example, scrollX -800 with a pitch of 200 scrolls to -600 and jumps the
        // workspace to page 3.
        if (currentPage == addPageItem) {
            float tx = this.scrollX + (pageWidth + pageGap);
            PropertyTween scrollTale = PropertyTween.create(0.5f, "", null, this.scrollX, tx, new SliderValueListener(this));
            int scrolledIndex = (int) ((this.scrollX + (pageWidth + pageGap)) / -(pageWidth + pageGap));
            container.jumpToPage(scrolledIndex);
            a = Sequence.create(scrollTale, tween);
        }
        a.addListener(new AnimationFinishListener(this,currentIndex));
        a.setTag(ACTION_TAG_ADD_APPEND);
        runAction(a);

    }

    public void removePageAnimated(FactoryQuadActor page) {
        float quadSize = (pageWidth + pageGap) / 2.0f;
        // Animates the radius from the value for pageCount pages to the value for one page fewer.
        // For example, with a pitch of 200, 4 pages go from 100 to about 57.7, a delta of about
        // -42.3.
        float from = (float) (-quadSize * Math.tan(Math.PI / pageCount + Math.PI / 2.0f));
        float delta = (float) (-quadSize * Math.tan(Math.PI / (pageCount - 1) + Math.PI / 2.0f)) - from;
        PropertyTween t = PropertyTween.create(0.5f, "", null, 0, 1.0f, new WidthTweenListener(this,from,delta,page));
        InterpolatedTween move = InterpolatedTween.create(t, new SineIn());
        move.addListener(new PopInEndListener(this,page));
        runAction(move);
    }

    public void popOutPage(FactoryQuadActor page) {
        float startRadius = radius;
        float qsize = (pageWidth + pageGap) / 2.0f;
        // The target radius uses the already-raised pageCount, so the delta grows the ring from
        // its current radius.
        float radiusDelta = (float) (-qsize * Math.tan(Math.PI / (pageCount) + Math.PI / 2.0f)) - startRadius;
        PropertyTween t = PropertyTween.create(0.5f, "", null, 0, 1.0f, new PopOutTweenListener(this,startRadius,radiusDelta,page));
        InterpolatedTween move = InterpolatedTween.create(t, new SineIn());
        move.addListener(new PopOutEndListener(this,page));
        runAction(move);
    }

    private void removePageAnimatedInternal(FactoryQuadActor page) {
        // Reverses removePage's order: the page first drops by one screen height, then spins, then
        // moves its z from -radius to 0.
        PropertyTween move = PropertyTween.create(0.3f, "", null, -radius, 0, new ZPositionListener(this,page));
        PropertyTween a1 = PropertyTween.create(0.2f, "", null, 0, 360, new RotationUpdater(this,page));
        float dstY = page.getY() - AppContext.graphics.getHeight();
        MoveToAction ma = MoveToAction.to(0.2f, page.getX(), dstY);
        InterpolatedTween tween = InterpolatedTween.create(ma, new SineIn());
        Action action = Sequence.create(tween, a1, move);
        action.addListener(new RemoveNodeCallback(this,page));
        page.runAction(action);
    }

    private void settleTilt() {
        // Springs offsetY back to 0 over 0.8 seconds with an elastic ease. The tag lets
        // onTouchDown stop it when a new touch arrives.
        PropertyTween t = PropertyTween.create(0.8f, "", null, offsetY, 0, new SettleTweenListener(this));
        ElasticEaseOut elastic = ElasticEaseOut.create(t, 0.5f);
        elastic.setTag(ACTION_TAG_SETTLE);
        elastic.addListener(new SettleFinishListener(this));
        runAction(elastic);
    }
}
