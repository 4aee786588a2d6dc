/*
 * Toolbar strip that appears while a drag is under way and shows one, two or three drop zones,
 * chosen from the drag's source and data. onDragStart picks a mode and setMode reattaches the
 * children for it. The enter, hover, exit and drop handlers then split the width into halves or
 * thirds by the proxy's world x to decide which child highlights or receives the drop. The three
 * children are created once in the constructor and released in dispose. Those handlers and setMode
 * do nothing once any child is null.
 */
package app.launcher;

import android.content.ComponentName;

import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;
import com.badlogic.gdx.math.Vector2;

public class ToolbarView extends AbstractToolbarItem {

    /**
     * SELECT shows only middleItem, ADD only rightItem, ALL all three in thirds, and WIDGET left
     * and middle in halves.
     */
    private final static byte MODE_SELECT = 1;
    private final static byte MODE_ADD = 2;
    private final static byte MODE_ALL = 3;
    private final static byte MODE_WIDGET = 4;
    private TrashInfoLayer leftItem;
    private DeleteButton middleItem;
    AppListController rightItem;
    private int toolbarHeight;
    /**
     * Starts at 0, which matches no mode, so the first setMode call always passes its equality
     * check.
     */
    private byte mode = 0;
    private final QuintOut interpolator = new QuintOut();
    /**
     * hideCallback runs first in animateOut's sequence, and showCallback runs first in
     * animateIn's.
     */
    private final Runnable hideCallback = new ToolbarUpdateTask(this);
    private final Runnable showCallback = new CacheCleanupTask(this);
    /**
     * Both are set by layoutChildren: hiddenY is the screen height minus the toolbar height, and
     * shownY is the screen height itself.
     */
    private float hiddenY;
    private float shownY;
    private float dragX;
    /**
     * Set when a drag starts, so onDragEnd animates back at most once per drag and skips drags
     * that onDragStart returned early from.
     */
    private boolean dragShown;

    @Override
    public void dispose() {
        // Assumes the current scene is a HomeScene, and unregisters from its drag layer before
        // releasing the children.
        HomeScene scene = (HomeScene) UIStage.getInstance().getCurrentScene();
        DragDropLayer launcherView = scene.getLauncherView();
        launcherView.removeDragListener(this);

        if (leftItem != null) {
            this.leftItem.dispose();
            this.leftItem = null;
        }
        if (middleItem != null) {
            this.middleItem.dispose();
            this.middleItem = null;
        }
        if (rightItem != null) {
            this.rightItem.dispose();
            this.rightItem = null;
        }
        super.dispose();
    }

    public ToolbarView() {
        // The toolbar_height config entry must be an Integer; a missing entry fails at the
        // unboxing.
        this.toolbarHeight = ((Integer) AppConfig.getInstance().get("toolbar_height")).intValue();

        this.leftItem = createLeftItem();
        this.middleItem = createMiddleItem();
        this.rightItem = createRightItem();
        // The children must already exist here, because layoutChildren skips placing them if any
        // is null.
        layoutChildren();

    }

    @Override
    public void onDragStart(DropTarget dropTarget, Node node, Object dragData, int dragOrigin) {
        // A FactoryQuadActor dragged from a PrismPreview leaves the mode, dragShown and the
        // animation untouched.
        if ((dropTarget instanceof PrismPreview) && (node instanceof FactoryQuadActor)) {
            return;
        }
        // The checks run in order. An AppInfo from a DrawerScreen gives ALL, even while home
        // editing. Otherwise editing gives SELECT, a FolderItemInfo with itemType 0 gives ADD, and
        // everything else gives SELECT.
        if (isShortcutDrop(dropTarget, dragData)) {
            setMode(MODE_ALL);
        } else if(AppContextHolder.getInstance().isHomeEditing()){
            setMode(MODE_SELECT);
        }  else if (dragData instanceof FolderItemInfo) {
            if (((FolderItemInfo) dragData).itemType == 0) {
                setMode(MODE_ADD);
            } else {
                setMode(MODE_SELECT);
            }
        }else{
            setMode(MODE_SELECT);
        }
        dragShown = true;
        animateOut(dropTarget, dragData);
    }

    @Override
    public void onDragEnd() {
        if (!dragShown) {
            return;
        }
        dragShown = false;
        animateIn();
    }

    @Override
    public void onDragDrop(DragState dragState) {
        if ((this.middleItem == null) || (this.leftItem == null) || (this.rightItem == null)) {
            return;
        }
        // pkgName may be null; it is passed unchanged to whichever child receives the drop.
        String pkgName = resolvePackageName(dragState.data);
        // The proxy's world x is compared with the toolbar's own width. The two agree because
        // layoutChildren places the toolbar at x 0 with the screen width.
        float[] worldPos = getWorldPosition(dragState.proxyNode, null);
        switch (mode) {
            case MODE_SELECT:
                middleItem.handleDrop(dragState, pkgName);
                break;
            case MODE_ADD:
                rightItem.onSelected(dragState, pkgName);
                break;
            case MODE_WIDGET:
                // With width 1080 the split is at 540: x 600 goes to middleItem, and x 540 goes to
                // leftItem because the second test uses <=.
                if (worldPos[0] > (getWidth() / 2f)) {
                    middleItem.handleDrop(dragState, pkgName);
                } else if (worldPos[0] <= (getWidth() / 2f)) {
                    leftItem.onSelected(dragState, pkgName);
                }
                break;
            case MODE_ALL:
                // With width 1080, x up to 360 goes left, up to 720 goes middle, and anything
                // beyond goes right.
                if (worldPos[0] <= getWidth() / 3f) {
                    leftItem.onSelected(dragState, pkgName);
                } else if (worldPos[0] <= 2f * getWidth() / 3f) {
                    middleItem.handleDrop(dragState, pkgName);
                } else {
                    rightItem.onSelected(dragState, pkgName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Always true here, unlike the base class, which depends on enabled.
     */
    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public void onDragEnter(DragState dragState) {
        if ((this.middleItem == null) || (this.leftItem == null) || (this.rightItem == null)) {
            return;
        }
        // acceptsDrag is always true, so entering tints the proxy, clears every child's highlight
        // and then presses the child under the proxy, using the same boundaries as onDragDrop.
        if (acceptsDrag(dragState)) {
            dragState.proxyNode.setColor(Color2.HIGHLIGHT_COLOR);
            middleItem.unhighlight();
            leftItem.onReleased();
            rightItem.unhighlight();
            dragX = getWorldPosition(dragState.proxyNode, null)[0];
            switch (mode) {
                case MODE_SELECT:
                    middleItem.onPressed();
                    break;
                case MODE_ADD:
                    rightItem.onPressed();
                    break;
                case MODE_WIDGET:
                    if (dragX <= getWidth() / 2f) {
                        leftItem.onPressed();
                    } else if (dragX > getWidth() / 2f) {
                        middleItem.onPressed();
                    }
                    break;
                case MODE_ALL:
                    if (dragX <= getWidth() / 3f) {
                        leftItem.onPressed();
                    } else if (dragX <= 2f * getWidth() / 3f) {
                        middleItem.onPressed();
                    } else {
                        rightItem.onPressed();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDragHover(DragState dragState) {
        // In SELECT and ADD every hover presses the single child again. In ALL and WIDGET the
        // children outside the current zone are released before the one inside is pressed, and
        // dragX tracks the latest x.
        float[] worldPos = getWorldPosition(dragState.proxyNode, null);
        if ((this.middleItem == null) || (this.leftItem == null) || (this.rightItem == null)) {
            return;
        }
        switch (mode) {
            case MODE_SELECT:
                middleItem.onPressed();
                break;
            case MODE_ADD:
                rightItem.onPressed();
                break;
            case MODE_ALL:
                if (worldPos[0] <= getWidth() / 3f) {
                    dragX = worldPos[0];
                    middleItem.unhighlight();
                    rightItem.unhighlight();
                    leftItem.onPressed();
                } else if (worldPos[0] <= 2f * getWidth() / 3f) {
                    dragX = worldPos[0];
                    leftItem.onReleased();
                    rightItem.unhighlight();
                    middleItem.onPressed();
                } else {
                    dragX = worldPos[0];
                    leftItem.onReleased();
                    middleItem.unhighlight();
                    rightItem.onPressed();
                }
                break;
            case MODE_WIDGET:
                if (worldPos[0] > getWidth() / 2f) {
                    dragX = worldPos[0];
                    leftItem.onReleased();
                    middleItem.onPressed();
                } else if (worldPos[0] <= getWidth() / 2f) {
                    dragX = worldPos[0];
                    middleItem.unhighlight();
                    leftItem.onPressed();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDragExit(DragState dragState) {
        if ((this.middleItem == null) || (this.leftItem == null) || (this.rightItem == null)) {
            return;
        }
        // Restores the proxy color and clears every highlight, including on children not attached
        // in the current mode.
        dragState.proxyNode.setColor(Color2.DEFAULT_COLOR);
        middleItem.unhighlight();
        leftItem.onReleased();
        rightItem.unhighlight();
    }

    @Override
    public boolean acceptsDrag(DragState dragState) {
        return true;
    }

    @Override
    public void onDragSlideBack(DragState dragState, Vector2 returnPoint) {
        // A drag that slides back is handled as a drop on the zone under the proxy.
        onDragDrop(dragState);
    }

    /**
     * Makes the node visible at zero opacity. After hideCallback runs, a 0.4 move to y hiddenY is
     * followed by a 0.4 fade to opaque, all eased by QuintOut. A TrashUninstallAction listener
     * carrying the drag data is attached before the action starts.
     */
    public void animateOut(DropTarget dropTarget, final Object dragData) {
        setVisible(true);
        setOpacity(0f);
  
        final Action action = InterpolatedTween.create(
                Sequence.create(
                        CallbackAction2.create(hideCallback),
                        MoveToAction.to(0.4f, 0f,
                                hiddenY),
                        FadeToAction.to(0.4f, 1f)),
                interpolator);
        action.addListener(new TrashUninstallAction(this, dragData));
        runAction(action);
    }

    /**
     * The mirror of animateOut: starting opaque, showCallback runs, then a move to shownY and a
     * fade to fully transparent, with a HideViewCallback listener attached.
     */
    public void animateIn() {
        setVisible(true);
        setOpacity(1f);
      
        final Action action = InterpolatedTween.create(
                Sequence.create(
                        CallbackAction2.create(showCallback),
                        MoveToAction.to(0.4f, 0f,
                                shownY),
                        FadeToAction.to(0.4f, 0f)),
                interpolator);
        action.addListener(new HideViewCallback(this));
        runAction(action);
    }

    /**
     * Reuses worldPos when given and otherwise allocates a new pair. The node's local x and y are
     * converted through its parent, so the node must have one.
     */
    protected float[] getWorldPosition(Node node, float[] worldPos) {
        float[] pos = worldPos == null ? new float[2] : worldPos;
        pos[0] = node.getX();
        pos[1] = node.getY();
        node.getParent().convertToWorldSpace(pos);
        return pos;
    }

    /**
     * For a FolderItemInfo, the intent's explicit package wins over the component's. For the other
     * types only componentName counts. Any other type, or no package found, returns null.
     */
    private String resolvePackageName(Object item) {
        if ((item instanceof AppInfo)) {
            ComponentName componentName = ((AppInfo) item).componentName;
            if (componentName != null) {
                return componentName.getPackageName();
            }
        } else if ((item instanceof FolderItemInfo)) {
            FolderItemInfo shortcutInfo = (FolderItemInfo) item;
            if ((shortcutInfo.intent != null)
                    && (shortcutInfo.intent.getPackage() != null)) {
                return shortcutInfo.intent.getPackage();
            }
            ComponentName componentName = shortcutInfo.getComponent();
            if (componentName != null) {
                return componentName.getPackageName();
            }
        } else if ((item instanceof LaunchItem)) {
            ComponentName componentName = ((LaunchItem) item).componentName;
            if (componentName != null) {
                return componentName.getPackageName();
            }
        } else if ((item instanceof ItemBase)) {
            ComponentName componentName = ((ItemBase) item).componentName;
            if (componentName != null) {
                return componentName.getPackageName();
            }
        }
        return null;
    }

    public void setMode(byte newMode) {
        if ((this.rightItem == null) || (this.leftItem == null) || (this.middleItem == null)) {
            return;
        }
        // Setting the current mode again returns here, so the children are not detached and
        // re-added.
        if (mode == newMode) {
            return;
        }
        mode = newMode;
        // Every child is detached first, so only the ones added below stay attached.
        leftItem.removeFromParent();
        middleItem.removeFromParent();
        rightItem.removeFromParent();
        switch (newMode) {
            case MODE_SELECT:
                addChild(middleItem);
                middleItem.setPosition(0.5f * getWidth(), 0.5f * toolbarHeight);
                break;
            case MODE_ADD:
                addChild(rightItem);
                rightItem.setPosition(0.5f * getWidth(), 0.5f * toolbarHeight);
                break;
            case MODE_ALL:
                addChild(leftItem);
                addChild(middleItem);
                addChild(rightItem);
                // The children sit side by side from x 0 by their own widths, centered vertically.
                // For example, widths of 360 each give centers at 180, 540 and 900.
                leftItem.setPosition(0.5f * leftItem.getWidth(), 0.5f * toolbarHeight);
                middleItem.setPosition(leftItem.getWidth() + 0.5f
                        * middleItem.getWidth(), 0.5f * toolbarHeight);
                rightItem.setPosition(leftItem.getWidth()
                        + middleItem.getWidth() + 0.5f
                        * rightItem.getWidth(), 0.5f * toolbarHeight);
                break;
            case MODE_WIDGET:
                addChild(leftItem);
                addChild(middleItem);
                // leftItem is centered at a quarter of the width and middleItem at three quarters,
                // for example 270 and 810 for width 1080.
                leftItem.setPosition(0.25f * getWidth(), 0.5f * toolbarHeight);
                middleItem.setPosition(0.5f * getWidth() + 0.25f * getWidth(), 0.5f * toolbarHeight);
                break;
            default:
                break;
        }
    }

    public void layoutChildren() {
        // Width is the screen width and height the configured toolbar height. shownY and hiddenY
        // are set even when the children are missing.
        setSize(AppContext.graphics.getWidth(), toolbarHeight);
        shownY = AppContext.graphics.getHeight();
        hiddenY = AppContext.graphics.getHeight() - getHeight();
        if ((this.middleItem == null) || (this.leftItem == null) || (this.rightItem == null)) {
            return;
        }
        setPosition(0, hiddenY);
        if (this.leftItem != null) {
            this.leftItem.buildLayout();
            // A centered anchor makes setPosition place each child by its center. The initial
            // layout matches MODE_ALL while mode stays 0.
            this.leftItem.ignoreAnchorPointForPosition(false);
            this.leftItem.setAnchorPoint(0.5F, 0.5F);
            this.leftItem.setPosition(0.5f * this.leftItem.getWidth(),0.5f * this.toolbarHeight);
            addChild(this.leftItem);
        }
        if (this.middleItem != null) {
            this.middleItem.buildLayout();
            this.middleItem.ignoreAnchorPointForPosition(false);
            this.middleItem.setAnchorPoint(0.5F, 0.5F);
            this.middleItem.setPosition(this.leftItem.getWidth() + 0.5f
                    * this.middleItem.getWidth(), 0.5f * this.toolbarHeight);
            addChild(this.middleItem);
        }
        if (this.rightItem != null) {
            this.rightItem.buildLayout();
            this.rightItem.ignoreAnchorPointForPosition(false);
            this.rightItem.setAnchorPoint(0.5F, 0.5F);
            this.rightItem.setPosition(this.leftItem.getWidth()
                    + this.middleItem.getWidth() + 0.5f
                    * this.rightItem.getWidth(), 0.5f * this.toolbarHeight);
            addChild(this.rightItem);
        }
        // A translucent grey layer at z -1 covers the whole toolbar behind the children.
        Color2 borderColor = new Color2(0.25f, 0.25f, 0.25f, 0.5f);
        ColorLayer bgOverlay = new ColorLayer(borderColor);
        bgOverlay.setSize(getWidth(), getHeight());
        addChild(bgOverlay, -1);
        
    }

    private AppListController createRightItem() {
        return new AppListController(this);
    }

    private DeleteButton createMiddleItem() {
        return new DeleteButton(this);
    }

    private TrashInfoLayer createLeftItem() {
        return new TrashInfoLayer(this);
    }

    /**
     * True only for an AppInfo dragged from a DrawerScreen, the case that shows all three zones.
     */
    protected static boolean isShortcutDrop(DropTarget dropTarget,
            Object dragData) {
        return ((dropTarget instanceof DrawerScreen))
                && ((dragData instanceof AppInfo));
    }

    /**
     * Checks only the drag source: true for a Workspace or a BaseFolderView.
     */
    protected static boolean isAppTarget(DragState dragState) {
        return ((dragState.source instanceof Workspace))
                || ((dragState.source instanceof BaseFolderView));
    }

    protected static boolean isAppItem(DragState dragState) {
        return (isAppTarget(dragState))
                && ((dragState.data instanceof FolderItemInfo));
    }

    protected static boolean isFolderItem(DragState dragState) {
        return (isAppTarget(dragState))
                && ((dragState.data instanceof ItemInfo2));
    }

    /**
     * Widgets count only when dragged from a Workspace, not from a folder view.
     */
    protected static boolean isWidgetItem(DragState dragState) {
        return ((dragState.source instanceof Workspace))
                && ((dragState.data instanceof AppItemInfo));
    }

    protected static boolean isSmartWidgetItem(DragState dragState) {
        return (isAppTarget(dragState))
                && ((dragState.data instanceof HSSmartWidgetInfo));
    }

}
