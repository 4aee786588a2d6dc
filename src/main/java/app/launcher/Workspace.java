/*
 * Pages of cell grids that hold desktop icons, folders and widgets, move them by drag and drop,
 * and shift the wallpaper as pages scroll. A drag passes through onDragEnter, many onDragHover
 * calls, then onDragExit, which fixes dropLayout, then acceptsDrag and onDragDrop. onDragDrop
 * hands off to placeItem for views dragged from here, or to placeNewItem for data from elsewhere,
 * and onDropResult then restores or disposes the source view. touchState, currentLayout,
 * nextLayout, targetCell, dragPoint and two timers are shared by all these calls; setTouchState
 * and setCurrentLayout clear stale feedback whenever they change. Page changes also post runnables
 * through AppContext.app when app widgets are enabled, and WallpaperScroller turns the scroll
 * fraction into wallpaper offsets.
 */
package app.launcher;

import android.annotation.TargetApi;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.evvavo.launcher.framework.HSInstallShortcutReceiver;
import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.HSUninstallShortcutReceiver;
import com.evvavo.launcher.framework.activity.wallpaper.picker.WallpaperCropActivity;
import com.evvavo.launcher.framework.activity.wallpaper.picker.WallpaperPickerActivity;
import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;
import com.evvavo.launcher.framework.widget.HSSmartWidgetView;
import com.evvavo.uiengine.graphics.UIBitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

/**
 * 工作空间 - 用于容纳单元格和小部件的分页容器。
 * 用于在工作区页面之间导航并处理拖放操作的工作区类。
 */
public class Workspace extends PagerView
        implements PointerListener, DropReceiver, DropTarget, EdgeScroller, DragListener, ChildTransformer, CellMoveCallback {

    /**
     * Drag feedback state, changed only through setTouchState: 0 is plain hovering, 1 is set once
     * FolderOpenCallback fires over an icon, 2 while hovering a FolderView3 that accepts the drop,
     * and 3 after a ReorderCallback found room for the item.
     */
    protected int touchState;
    /**
     * Chooses the drag image in transform2: 1 builds a plain preview with createDragPreview; 0 and
     * any other value build an outlined bitmap with createDragOutline.
     */
    protected int outlineType;
    /**
     * Container id given to every item this workspace adds or moves; handleTouch rejects an item
     * whose container differs from it.
     */
    protected long containerId;
    /**
     * Last cell passed to setTargetScreen, -1 when none; moving to a different cell returns
     * touchState to 0.
     */
    protected int pendingScreenX = -1;
    protected int pendingScreenY = -1;

    /**
     * Copied from WorkspaceParams.supportsAppWidget. When false, page changes post no widget tasks
     * and acceptsDrag refuses TouchableSprite and HSSmartWidgetView drags.
     */
    protected boolean appWidgetsEnabled;

    /**
     * Cell being dragged out of this workspace, set by the one-argument beginDrag and cleared at
     * the end of onDropResult. Its tmpCellX holds the source screen id, not a cell column.
     */
    protected CellInfo dragSource;
    /**
     * Page under the drag. It is paused while current, and setCurrentLayout settles and resumes it
     * when another page (or null) takes its place.
     */
    protected CellLayout2 currentLayout;
    /**
     * Page an edge scroll moves to, chosen in tryEdgeScroll; onDragExit uses it as the drop page
     * when the pager has already stopped scrolling.
     */
    protected CellLayout2 nextLayout;
    protected Node dragOutline;

    /**
     * Run once and then cleared by notifyScrollEnd at the end of the next scroll.
     */
    protected Runnable afterScrollRunnable;
    /**
     * Pending ReorderCallback, non-null from scheduling until it fires or resetDragState(true)
     * cancels it; onDragHover schedules no second one while it is set.
     */
    protected TimerCallback reorderTimer;

    /**
     * Page fixed by onDragExit that acceptsDrag checks and onDragDrop places into; while it is
     * null acceptsDrag refuses the drop.
     */
    protected CellLayout2 dropLayout;
    /**
     * Largest distance from a cell at which folder actions apply. handleDrop sets it to 0.32 of
     * the cell width on each hover.
     */
    protected float dropThreshold;
    /**
     * Pending FolderOpenCallback; cleared when it fires or by cancelPendingActions, and handleDrop
     * schedules a new one only while it is null.
     */
    protected TimerCallback folderOpenTimer;
    /**
     * Cell the last ReorderCallback aimed at, -1 after resetDragState, so the next hover on any
     * cell can schedule a reorder.
     */
    protected int lastCellX = -1;
    protected int lastCellY = -1;
    /**
     * Scratch cell shared by hover, acceptsDrag, the drop methods and the reorder timer; findSpot
     * and placeCell write into it, and a negative entry means no cell was found.
     */
    protected int[] targetCell = new int[2];
    /**
     * Drag proxy position, first in world space and then in the current page's node space; the
     * reorder timer reads whatever value onDragHover stored last.
     */
    protected float[] dragPoint = new float[2];

    /**
     * Drag layer of the current scene, taken in initFromParams. It holds drop targets and drag
     * listeners, and drop animations run in its coordinate space.
     */
    protected DragDropLayer dragController;
    /**
     * FolderView3 being hovered while touchState is 2; clearTouchTarget tells it the hover ended
     * and drops the reference.
     */
    protected FolderView3 openFolder;
    /**
     * Listener opened by FolderOpenCallback for the icon under the drag and closed again by
     * cancelPendingActions or by the next callback.
     */
    protected FolderView3.StateListener folderPreviewAnimation;
    /**
     * Moves the wallpaper with scrolling; every use in this class checks it for null first.
     */
    protected WallpaperScroller wallpaperScroller;
    /**
     * When true, a waiting pendingRunnable does not count as delete mode in onDropResult.
     */
    protected boolean skipAnimation;

    /**
     * Reused list of page tags, cleared and refilled in page order by saveItemIds before it goes
     * to the model.
     */
    private final ArrayList<Long> screenIds = new ArrayList<>();
    /**
     * Flag last passed to resumeLayoutUpdates; in onDropResult, delete mode with this flag false
     * puts the dragged view back in its page.
     */
    private boolean lastTransitionFlag;
    /**
     * True between pauseLayoutUpdates and resumeLayoutUpdates; a drop result that arrives in that
     * window is stored in pendingRunnable instead of being handled.
     */
    private boolean transitioning;

    /**
     * Created on the first createDragOutline call and reused, with its bitmap detached after each
     * render.
     */
    protected Canvas dragCanvas;
    /**
     * Created on the first createDragOutline call when none exists; if creation gives null the
     * snapshot is used without an outline.
     */
    protected OutlineRenderer outlineRenderer;

    /**
     * Set by onDragExit when the drag leaves in touchState 1; mergeIntoFolder and the forcePending
     * check of canDropWithin fail while it is false.
     */
    protected boolean hasPendingMove;
    protected Runnable pendingRunnable;
    /**
     * Set by onDragExit when the drag leaves in touchState 2; addToExistingFolder fails while it
     * is false.
     */
    protected boolean hasDragged;
    /**
     * True from tryEdgeScroll until stopScroll or acceptsDrag clears it. While set, onDragHover
     * returns at once and placeItem does not try to build a new folder.
     */
    protected boolean layoutChangePending;

    /**
     * Scratch output for findFreeSpot in tryPlaceItem.
     */
    protected final int[] tmpCell = new int[2];
    /**
     * Scratch point for the centre of a target cell span, converted to world space before drop
     * animations start.
     */
    protected final float[] tmpPoint2 = new float[2];

    protected final CellInfo layoutState = new CellInfo();
    protected final ScrollItemState scrollState = new ScrollItemState();

    /**
     * Wallpaper controller; setModel refreshes it at once and WallpaperScroller sends offsets and
     * offset steps through it.
     */
    protected WallpaperController model;

    protected int currentScreen;

    public long getContainerId() {
        return containerId;
    }

    /**
     * Pages are found by their tag, so the argument is a screen id, not a page index.
     */
    public Node getScreen(int id) {
        return super.findPageByTag(id);
    }

    /**
     * A page's tag is its screen id, as saved by saveItemIds.
     */
    public int getScreenId(Node screen) {
        return screen.getTag();
    }

    /**
     * Maps a screen id to a page position by finding the page through its tag first.
     */
    public int getIndexOfScreen(int screenId) {
        Node screen = getScreen(screenId);
        return indexOfPage(screen);
    }

    /**
     * 返回指定索引页面的屏幕标识符，索引越界时返回 -1。
     */
    public int getScreenTagAt(int index) {
        if (index >= 0 && index < pageCount) {
            Node screenNode = getPage(index);
            return screenNode.getTag();
        }

        return -1;
    }

    /**
     * Refreshes the wallpaper immediately, so the model passed in must not be null.
     */
    public void setModel(WallpaperController model) {
        this.model = model;
        this.model.refreshWallpaper();
    }

    public int getCurrentScreen() {
        return currentScreen;
    }

    public void setCurrentScreen(int currentPage) {
        // Values from 0 up to pageCount inclusive are stored as given; anything else falls back to
        // 0, e.g. -2 or pageCount + 1 become 0.
        if (currentPage >= 0 && currentPage <= pageCount) {
            this.currentScreen = currentPage;
        } else {
            this.currentScreen = 0;
        }
    }

    /**
     * Timer scheduled by handleDrop with no delay once the drag comes near an icon it can drop
     * within. It swaps any open panel listener for one built for that icon, cancels the page's
     * pending drop and moves to touchState 1.
     */
    public class FolderOpenCallback implements TimerCallback {
        private CellLayout2 layout;
        private ShortcutView icon;

        public FolderOpenCallback(CellLayout2 cellLayout, ShortcutView draggedView) {
            layout = cellLayout;
            icon = draggedView;
        }

        @Override
        public void onTrigger(Object rule, float elapsedTime) {
            // The previous listener is closed first so that at most one is open at a time.
            if (folderPreviewAnimation != null) {
                folderPreviewAnimation.onClose();
            }

            // The launcher activity may be missing; then no new listener opens, but the drop is
            // still cancelled and the state still changes.
            HSLauncher activity = (HSLauncher) AppContext.contextHolder.getContext();
            if (activity != null) {
                LauncherApi launcherApi = activity.getLauncherApi();
                folderPreviewAnimation = launcherApi.obtainPickerBuilder(icon);
                if (folderPreviewAnimation != null) {
                    folderPreviewAnimation.onOpen();
                }
            }

            // Cancelled before the state change so the page does not act on its pending drop while
            // the icon is targeted.
            layout.cancelPendingDrop();
            setTouchState(1);
            // Clearing the field lets handleDrop schedule a fresh timer on a later hover.
            folderOpenTimer = null;
        }
    }

    /**
     * Each state keeps its own feedback and clears the rest: 0 drops the folder target, reorder
     * marks and panel actions but leaves a scheduled reorder running; 2 keeps the folder target; 1
     * keeps the panel listener; 3 keeps reorder state. Asking for the current state does nothing.
     */
    protected void setTouchState(int state) {
        if (state == touchState) {
            return;
        }

        switch (state) {
            case 0:
                clearTouchTarget();
                resetDragState(false);
                cancelPendingActions();
                break;

            case 2:
                resetDragState(true);
                cancelPendingActions();
                break;

            case 1:
                clearTouchTarget();
                resetDragState(true);
                break;

            case 3:
                clearTouchTarget();
                cancelPendingActions();
                break;

            default:
                break;
        }

        touchState = state;
    }

    protected void setTargetScreen(int cellX, int cellY) {
        // A different cell, e.g. from (2,1) to (3,1), returns the drag to state 0; hovering the
        // same cell again keeps the state.
        if (cellX != pendingScreenX || cellY != pendingScreenY) {
            pendingScreenX = cellX;
            pendingScreenY = cellY;
            setTouchState(0);
        }
    }

    /**
     * The old page settles its cells and resumes while the new one pauses; null is allowed and
     * just releases the old page. Drag marks, the reorder timer and panel actions are then
     * dropped.
     */
    protected void setCurrentLayout(CellLayout2 layout) {
        if (currentLayout != null) {
            currentLayout.settleCells();
            currentLayout.resume();
        }
        currentLayout = layout;
        if (currentLayout != null) {
            currentLayout.pause();
        }

        resetDragState(true);
        cancelPendingActions();
        // Resetting to -1 makes the first hover on the new page count as a new cell.
        setTargetScreen(-1, -1);
    }

    protected void setNextLayout(CellLayout2 layout) {
        nextLayout = layout;
    }

    /**
     * Uses the page the pager is heading to, passed through normalizePageIndex, so during a scroll
     * this is the destination page rather than the one shown.
     */
    protected CellLayout2 getCurrentLayout() {
        return (CellLayout2) getPage(normalizePageIndex(getTargetPage()));
    }

    public Workspace() {
        // Params built from no property list, so each default in readFrom applies.
        initFromParams(new WorkspaceParams(null));
    }

    public Workspace(WorkspaceParams params) {
        initFromParams(params);
    }

    /**
     * Releases references after the pager disposes itself; of these fields only dragOutline is
     * disposed here, the rest are just set to null.
     */
    @Override
    public void dispose() {
        super.dispose();
        targetCell = null;
        dragPoint = null;
        dragSource = null;
        openFolder = null;
        currentLayout = null;
        nextLayout = null;
        dropLayout = null;
        dragController = null;
        pendingRunnable = null;
        afterScrollRunnable = null;
        folderPreviewAnimation = null;
        folderOpenTimer = null;
        reorderTimer = null;
        dragCanvas = null;
        outlineRenderer = null;
        model = null;
        wallpaperScroller = null;
        if (dragOutline != null) {
            dragOutline.dispose();
            dragOutline = null;
        }
    }

    @Override
    public void jumpToPage(int page) {
        // Pages outside 0..pageCount-1 are ignored even when looping.
        if (page < 0 || page >= pageCount) {
            return;
        }

        super.jumpToPage(page);
        // The wallpaper refresh and the widget screen update are posted as runnables instead of
        // running inline.
        if (model != null) {
            AppContext.app.postRunnable(new ClearAndRefreshTask(this));
        }

        if (appWidgetsEnabled) {
            AppContext.app.postRunnable(new SetScreenTask(this, page));
        }
    }

    @Override
    public void scrollToPage(int page) {
        if (pageCount == 0) {
            return;
        }

        // With looping, an out-of-range page is passed on to the pager; without it, the call is
        // ignored.
        if (!looping && (page < 0 || page >= pageCount)) {
            return;
        }

        super.scrollToPage(page);
        // The wallpaper offset is recomputed and snapped straight to its target rather than eased.
        if (model != null && wallpaperScroller != null) {
            wallpaperScroller.syncWallpaperOffset();
            wallpaperScroller.snapToTarget();
        }

        if (appWidgetsEnabled) {
            // Widget tasks get the normalized page index, not the raw one.
            int normalized = normalizePageIndex(page);
            AppContext.app.postRunnable(new ScreenSwitchTask(this, normalized));
        }
    }

    @Override
    public void addPage(Node node) {
        if (node == null) {
            return;
        }

        super.addPage(node);
        // CellLayout2 pages get this workspace as view recycler and cell-move listener, so
        // onCellMoved saves moves made inside them.
        if (node instanceof CellLayout2) {
            CellLayout2 dropTarget = (CellLayout2) node;
            dropTarget.setViewRecycler(this);
            dropTarget.setCellMoveListener(this);
        }

        if (appWidgetsEnabled) {
            AppContext.app.postRunnable(new ReattachWidgetRunnable(this, node));
        }
    }

    @Override
    public void insertPage(Node node, int index) {
        if (node == null) {
            return;
        }

        // index may equal pageCount to append; any other out-of-range index is ignored and nothing
        // is inserted.
        if (index < 0 || index > pageCount) {
            return;
        }

        super.insertPage(node, index);
        if (node instanceof CellLayout2) {
            CellLayout2 dropTarget = (CellLayout2) node;
            dropTarget.setViewRecycler(this);
            dropTarget.setCellMoveListener(this);
        }

        if (appWidgetsEnabled) {
            AppContext.app.postRunnable(new LayoutAttachRunnable(this, node, index));
        }
    }

    @Override
    public Node removePageAt(int index) {
        // Returns null for an index outside the pages; the posted widget task gets the removed
        // index.
        if (index < 0 || index >= pageCount) {
            return null;
        }

        Node removed = super.removePageAt(index);
        if (appWidgetsEnabled) {
            AppContext.app.postRunnable(new PageRemovedTask(this, index));
        }

        return removed;
    }

    @Override
    public ArrayList<Node> removeAllPages() {
        // Returns null rather than an empty list when there are no pages.
        if (pageCount == 0) {
            return null;
        }

        ArrayList<Node> nodes = super.removeAllPages();
        if (appWidgetsEnabled) {
            AppContext.app.postRunnable(new RemoveAllPagesTask(this));
        }

        return nodes;
    }

    @Override
    public boolean onTouchDown(TouchLayer eventSource, TouchEvent event) {
        // A touch while a panel is open is used up closing it: an opened panel is closed,
        // otherwise the picker is, and in both cases the pager does not see the touch.
        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        if (launcher != null) {
            LauncherApi launcherApi = launcher.getLauncherApi();
            if (launcherApi.findOpenPanel() != null) {
                if (launcherApi.findOpenPanel().isOpened()) {
                    launcherApi.findOpenPanel().close();
                    return false;
                }
                launcherApi.closePicker();
                return false;
            }
        }
        return super.onTouchDown(eventSource, event);
    }

    @Override
    protected void notifyScrollStart() {
        super.notifyScrollStart();
        // Content touches stay off from scroll start until notifyScrollEnd enables them again.
        contentLayer.disableTouch();
    }

    @Override
    protected void notifyScrolled() {
        // The fraction is computed once and shared by the widget task and the wallpaper before the
        // pager's own notification runs.
        if (appWidgetsEnabled || wallpaperScroller != null) {
            float progress = getScrollFraction();

            if (appWidgetsEnabled) {
                AppContext.app.postRunnable(new ScrollToPageTask(this, progress));
            }

            if (wallpaperScroller != null) {
                wallpaperScroller.scrollToFraction(progress);
            }
        }
        super.notifyScrolled();
    }

    @Override
    protected void notifyScrollEnd() {
        super.notifyScrollEnd();
        // Touch comes back on before afterScrollRunnable runs.
        contentLayer.enableTouch();

        if (afterScrollRunnable != null) {
            afterScrollRunnable.run();
            afterScrollRunnable = null;
        }
    }

    @Override
    public boolean handleTouch(ItemInfoNode item, int container, int screenId, int cellX, int cellY, int spanX, int spanY) {
        if (container != containerId) {
            AppContext.app.error("HSWorkspace", "Skipping child, container " + container + "must be desktop");
            return false;
        }

        Node screen = getScreen(screenId);
        if (screen == null) {
            AppContext.app.error("HSWorkspace", "Skipping child, screenId " + screenId + " not found");
            return false;
        }

        if (!(screen instanceof CellLayout2)) {
            AppContext.app.error("HSWorkspace", "Skipping child, screenId " + screenId + " must be instance of UICellLayout");
            return false;
        }

        CellLayout2 layout = (CellLayout2) screen;
        item.setLayoutParams(cellX, cellY, spanX, spanY);
        // Negative spans on both axes turn grid locking off for the item.
        if (spanX < 0 && spanY < 0) {
            item.setLockToGrid(false);
        }

        if (layout.addCell(item, item.getZOrder(), item.getName(), true)) {
            item.setTag(HSModel.createItemTag((long) container, (long) screenId, cellX, cellY, spanX, spanY));
            ItemInfo2 itemInfo = item.getItemInfo();
            // An info whose container is -1 keeps that value; any other container is overwritten
            // with this workspace's.
            if (itemInfo.container != -1L) {
                itemInfo.container = container;
            }
            itemInfo.screen = screenId;
            if (item instanceof DropReceiver) {
                dragController.addTarget((DropReceiver) item);
            }
            return true;
        }

        HSLauncher.writeLog("HSWorkspace", "Failed to add to item at (" + cellX + "," + cellY + ") to CellLayout", true);
        return false;
    }

    @Override
    public void removeItemView(ItemInfoNode item) {
        // The page is looked up from the item's stored screen id; when no page has that tag
        // nothing is removed.
        CellLayout2 layout = (CellLayout2) getScreen((int) item.getItemInfo().screen);
        if (layout != null) {
            layout.removeCell(item);
        }
    }

    @Override
    public boolean canDrag() {
        return true;
    }

    public boolean supportsDeleteDrop() {
        return false;
    }

    @Override
    public boolean tryEdgeScroll(float x, float y, int direction) {
        // Starts an edge page change only when the pager is idle and no panel is open. The current
        // page is released, the neighbour becomes next (left for direction 0, right otherwise) and
        // hover handling stops until stopScroll or acceptsDrag clears the flag.
        boolean entered = false;
        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        if (launcher != null) {
            LauncherApi launcherApi = launcher.getLauncherApi();
            if (!isScrolling() && launcherApi.findOpenPanel() == null) {
                layoutChangePending = true;
                setCurrentLayout((CellLayout2) null);
                setNextLayout((CellLayout2) getPage(normalizePageIndex(getCurrentPage() + (direction == 0 ? -1 : 1))));
                entered = true;
            }
        }
        return entered;
    }

    /**
     * Undoes tryEdgeScroll by making the target page current again. It returns false if no
     * page change was pending.
     */
    @Override
    public boolean stopScroll() {
        boolean exited = false;
        if (layoutChangePending) {
            // getCurrentLayout gives the pager's target page, which after an edge scroll may
            // already be the neighbour.
            CellLayout2 layout = getCurrentLayout();
            setCurrentLayout(layout);
            setNextLayout(layout);
            exited = true;
            layoutChangePending = false;
        }
        return exited;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }

    /**
     * No vertical paging here, matching canScrollVertically returning false.
     */
    @Override
    public void scrollUp() {
    }

    @Override
    public void scrollDown() {
    }

    /**
     * Moves one page left unless a scroll is already running; an open panel is told about the
     * scroll even when no move started.
     */
    @Override
    public void scrollLeft() {
        if (!isScrolling()) {
            animateToPage(getCurrentPage() - 1);
        }

        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        if (launcher != null) {
            BaseFolderView folder = launcher.getLauncherApi().findOpenPanel();
            if (folder != null) {
                folder.onWorkspaceScrolled();
            }
        }
    }

    /**
     * Same as scrollLeft, one page to the right.
     */
    @Override
    public void scrollRight() {
        if (!isScrolling()) {
            animateToPage(getCurrentPage() + 1);
        }

        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        if (launcher != null) {
            BaseFolderView folder = launcher.getLauncherApi().findOpenPanel();
            if (folder != null) {
                folder.onWorkspaceScrolled();
            }
        }
    }

    public void onDeleteCompleted() {
    }

    public void onDropAnimationFinished() {
    }

    public boolean acceptsExternalDrop() {
        return true;
    }

    @Override
    public void onDragCancelled() {
    }

    @Override
    public void onDropResult(DropReceiver receiver, DragState dragState, boolean jumpBack, boolean success) {
        if (transitioning) {
            pendingRunnable = new DeferredSyncTask(this, receiver, dragState, jumpBack, success);
            return;
        }

        // Delete mode means a deferred runnable is waiting and skipAnimation is off.
        boolean isDeleteMode = (pendingRunnable != null) && !skipAnimation;
        if (!success || (isDeleteMode && !lastTransitionFlag)) {
            if (dragSource != null) {
                CellLayout2 layout = (CellLayout2) getScreen(dragSource.tmpCellX);
                layout.dropCell((Node) dragSource.view);
                layout.occupyCell(dragSource.view);
            }
        } else if (receiver != this && dragSource != null) {
            CellLayout2 layout = (CellLayout2) dragSource.view.getParent().getParent();
            if (layout != null) {
                layout.removeCell(dragSource.view);
            }
            if (dragSource.view instanceof DropReceiver) {
                dragController.removeTarget((DropReceiver) dragSource.view);
            }
            dragSource.view.dispose();
        }

        // The source view is shown again whenever it stays in this workspace or the drag was
        // cancelled.
        if ((!success || dragState.cancelled
                || (isDeleteMode && !lastTransitionFlag))
                && dragSource.view != null) {
            dragSource.view.setVisible(true);
        }

        if (dragOutline != null) {
            dragOutline.dispose();
            dragOutline = null;
        }

        if (dragSource != null) {
            // tmpCellX is the source screen id, so this is the page the drag started from; it is
            // resumed if still paused.
            CellLayout2 sourceLayout = (CellLayout2) getScreen(dragSource.tmpCellX);
            if (sourceLayout.isPaused()) {
                sourceLayout.resume();
            }
            dragSource = null;
        }
    }

    /**
     * Between this and resumeLayoutUpdates, drop results wait in pendingRunnable.
     */
    public void pauseLayoutUpdates() {
        transitioning = true;
    }

    /**
     * The flag is stored before the waiting runnable runs, so onDropResult reached from it reads
     * the new value.
     */
    public void resumeLayoutUpdates(boolean animate) {
        transitioning = false;
        this.lastTransitionFlag = animate;

        if (pendingRunnable != null) {
            pendingRunnable.run();
        }
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    @Override
    public DropReceiver findDropTarget(DragState state) {
        return null;
    }

    /**
     * Clears the folder flags and the last drop page from any earlier drag, then makes the page
     * under the drag both current and next.
     */
    @Override
    public void onDragEnter(DragState dragState) {
        hasPendingMove = false;
        hasDragged = false;
        dropLayout = null;

        CellLayout2 current = getCurrentLayout();
        setCurrentLayout(current);
        setNextLayout(current);
    }

    @Override
    public void onDragHover(DragState dragState) {
        if (layoutChangePending || isScrolling()) {
            return;
        }

        ItemInfo2 itemInfo = (ItemInfo2) dragState.data;
        // Hovering needs non-negative spans; a negative span throws instead of being placed.
        if (itemInfo.spanX < 0 || itemInfo.spanY < 0) {
            throw new LauncherRuntimeException("Improper spans found");
        }

        GridCellView draggedView = (dragSource == null) ? null : dragSource.view;
        CellLayout2 hoveredLayout = getCurrentLayout();

        // The pager may have moved to another page since the last hover; switching pages resets
        // all drag marks.
        if (hoveredLayout != currentLayout) {
            setCurrentLayout(hoveredLayout);
            setNextLayout(hoveredLayout);
        }

        if (currentLayout != null) {
            dragPoint = getWorldPosition(dragState.proxyNode, dragPoint);
            currentLayout.convertToNodeSpace(dragPoint);

            int cellSpanX = itemInfo.spanX;
            int cellSpanY = itemInfo.spanY;

            // The search uses the minimum span when both minimums are positive, e.g. a 4x2 widget
            // with minimum 2x1 is searched as 2x1.
            if (itemInfo.minSpanX > 0 && itemInfo.minSpanY > 0) {
                cellSpanX = itemInfo.minSpanX;
                cellSpanY = itemInfo.minSpanY;
            }

            targetCell = findSpot((int) dragPoint[0], (int) dragPoint[1], cellSpanX, cellSpanY, currentLayout, targetCell);
            int targetX = targetCell[0];
            int targetY = targetCell[1];

            setTargetScreen(targetCell[0], targetCell[1]);
            // Distance from the drag point to the found cell, compared against dropThreshold by
            // the folder checks in handleDrop.
            float distance = currentLayout.distanceToCell(dragPoint[0], dragPoint[1], targetCell);

            GridCellView targetCellView = currentLayout.getCell2(targetCell[0], targetCell[1]);
            handleDrop(dragState, currentLayout, targetCell, distance, targetCellView);

            boolean hasSpace = currentLayout.overlapsCells((int) dragPoint[0], (int) dragPoint[1],
                    itemInfo.spanX, itemInfo.spanY, (Node) draggedView, targetCell);

            if (!hasSpace) {
                Node item = draggedView != null ? draggedView : dragState.proxyNode;
                currentLayout.dropViewAt(item, targetCell[0], targetCell[1], itemInfo.spanX, itemInfo.spanY);
            } else if ((touchState == 0 || touchState == 3) && reorderTimer == null) {
                if (lastCellX != targetX || lastCellY != targetY) {
                    reorderTimer = new ReorderCallback(
                            cellSpanX, cellSpanY,
                            itemInfo.spanX, itemInfo.spanY,
                            draggedView != null ? draggedView : dragState.dragNode
                    );
                    scheduleOnce(reorderTimer, 0.25f);
                }
            }

            // In states 1 and 2, or after a direct drop, the page settles its other cells.
            if ((touchState == 1 || touchState == 2 || !hasSpace) && currentLayout != null) {
                currentLayout.settleCells();
            }
        }
    }

    @Override
    public void onDragExit(DragState dragState) {
        // During an edge-scroll page change, the page being scrolled to is used while the pager is
        // still scrolling. Otherwise the next layout chosen in tryEdgeScroll is used.
        if (layoutChangePending) {
            if (isScrolling()) {
                dropLayout = (CellLayout2) getPage(getTargetPage());
            } else {
                dropLayout = nextLayout;
            }
        } else {
            dropLayout = currentLayout;
        }

        // The folder state at exit is kept for the drop: state 1 enables building a new folder,
        // state 2 adding to an existing one.
        if (touchState == 1) {
            hasPendingMove = true;
        } else if (touchState == 2) {
            hasDragged = true;
        }

        // Releasing the pages resumes the last current page and drops the timers and panel
        // actions.
        clearNextLayout();
        setCurrentLayout(null);
        setNextLayout(null);

        if (dragOutline != null) {
            dragOutline.dispose();
            dragOutline = null;
        }
    }

    @Override
    public boolean acceptsDrag(DragState state) {
        CellLayout2 layout = dropLayout;

        if (layout == null) {
            return false;
        }

        if (isScrolling()) {
            return false;
        }

        if (layoutChangePending) {
            layoutChangePending = false;
            return false;
        }

        if (!appWidgetsEnabled && (state.dragNode instanceof TouchableSprite
                || state.dragNode instanceof HSSmartWidgetView)) {
            return false;
        }

        if (state.source == this) {
            return true;
        }

        if (getNumberOfRunningActions() != 0) {
            return false;
        }

        dragPoint = getWorldPosition(state.proxyNode, dragPoint);
        layout.convertToNodeSpace(dragPoint);

        int origSpanX;
        int origSpanY;
        int minSpanX;
        int minSpanY;

        // The full span comes from the drag source when there is one, else from the item info.
        if (dragSource != null) {
            CellInfo source = dragSource;
            minSpanX = source.spanX;
            minSpanY = source.spanY;
        } else {
            ItemInfo2 itemInfo = (ItemInfo2) state.data;
            minSpanX = itemInfo.spanX;
            minSpanY = itemInfo.spanY;
        }
        origSpanX = minSpanX;
        origSpanY = minSpanY;

        // A WidgetItem always searches with its minimum span; other items only when both minimums
        // are positive, e.g. a 4x2 item with minimum 2x2 searches as 2x2.
        if (state.data instanceof WidgetItem) {
            origSpanX = ((WidgetItem) state.data).minSpanX;
            origSpanY = ((WidgetItem) state.data).minSpanY;
        } else {
            ItemInfo2 itemInfo = (ItemInfo2) state.data;
            if (itemInfo.minSpanX > 0 && itemInfo.minSpanY > 0) {
                origSpanX = itemInfo.minSpanX;
                origSpanY = itemInfo.minSpanY;
            }
        }

        targetCell = findSpot((int) dragPoint[0], (int) dragPoint[1], origSpanX, origSpanY, layout, targetCell);
        float distance = layout.distanceToCell(dragPoint[0], dragPoint[1], targetCell);

        // Folder targets come first: a new folder needs hasPendingMove through the forced check,
        // an existing folder needs a FolderView3 that accepts the drag.
        if (canDropWithin(state, layout, targetCell, distance, true)) {
            return true;
        } else if (canDropInto(state, layout, targetCell, distance)) {
            return true;
        } else {
            int[] freeCell = new int[2];
            // Search span first, full span second, mode 3; a negative result cell means no room
            // was found on the page.
            targetCell = layout.placeCell((int) dragPoint[0], (int) dragPoint[1],
                    origSpanX, origSpanY, minSpanX, minSpanY, null, targetCell, freeCell, 3);

            if (!(targetCell[0] >= 0 && targetCell[1] >= 0)) {
                HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
                if (launcher != null) {
                    launcher.showToast(R.string.out_of_space, 0);
                }

                return false;
            }

            return true;
        }
    }

    @Override
    public void onDragDrop(DragState state) {
        // Uses the page fixed at drag exit; the drop point is kept in node-space pixels, not cell
        // indexes.
        CellLayout2 layout = dropLayout;
        dragPoint = getWorldPosition(state.proxyNode, dragPoint);
        layout.convertToNodeSpace(dragPoint);

        int[] dropCell = new int[]{(int) dragPoint[0], (int) dragPoint[1]};
        // Data from elsewhere becomes a new item; a drag from here moves dragSource only while it
        // is still set.
        if (state.source != this) {
            placeNewItem(dropCell, state.data, layout, state);
        } else if (dragSource != null) {
            placeItem(dropCell, state.data, layout, state);
        }
    }

    @Override
    public void onDragSlideBack(DragState state, Vector2 slideVector) {
    }

    @Override
    public void onDragStart(DropTarget source, Node node, Object data, int dragType) {
        // Shortcut install and uninstall receivers stay unregistered for the whole drag.
        HSInstallShortcutReceiver.unregister();
        HSUninstallShortcutReceiver.unregister();
    }

    @Override
    public void onDragEnd() {
        // Receivers are registered again only when the launcher activity is available.
        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        if (launcher != null) {
            HSInstallShortcutReceiver.register(launcher);
            HSUninstallShortcutReceiver.register(launcher);
        }
    }

    @Override
    public Node transform2(Node view) {
        if (dragOutline == null) {
            switch (outlineType) {
                case 0:
                    dragOutline = createDragOutline(view);
                    break;
                case 1:
                    dragOutline = createDragPreview(view);
                    break;
                default:
                    dragOutline = createDragOutline(view);
                    break;
            }

            dragOutline.setName("OutLine");
            // Touch is off on the outline so it takes no touches itself.
            if (dragOutline instanceof TouchLayer) {
                ((TouchLayer) dragOutline).disableTouch();
            }
        }

        return dragOutline.clone();
    }

    @Override
    public void onCellMoved(CellLayout2 cellLayout, GridCellView view, int oldX, int oldY, int cellX, int cellY) {
        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        if (launcher != null) {
            int screenId = getScreenId(cellLayout);
            ItemInfoNode ieu = (ItemInfoNode) view;
            ItemInfo2 itemInfo2 = ieu.getItemInfo();

            HSModel.updateItemLayout(launcher, itemInfo2, containerId, screenId,
                    itemInfo2.cellX, itemInfo2.cellY, itemInfo2.spanX, itemInfo2.spanY);
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // Drag start and end are heard only while the workspace is on stage; onExit removes the
        // listener again.
        dragController.addDragListener(this);
    }

    @Override
    public void onExit() {
        super.onExit();
        dragController.removeDragListener(this);
    }

    public void saveItemIds() {
        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        // Saves the page order as screen ids; nothing is saved when the launcher activity is
        // missing.
        if (launcher != null) {
            screenIds.clear();
            int count = pageCount;

            for (int i = 0; i < count; i++) {
                Node screenNode = getPage(i);
                screenIds.add((long) getScreenId(screenNode));
            }

            HSModel.saveScreens(launcher, screenIds);
        }
    }

    public void beginDrag(CellInfo cellInfo, DropTarget source) {
        // Lifts a view for a drag from the given source: the cell is released from its page, any
        // old outline is disposed and touch is handed to the drag layer. It then scales the view
        // to 1.1 over 0.15 seconds and runs ScaleRestoreTask; unlike the other overload it does
        // not set dragSource.
        GridCellView view = cellInfo.view;
        ScaleToAction scaleTo = ScaleToAction.to(0.15f, 1.1f);
        float originalScale = view.getScale();

        if (view != null && view.isTouchEnabled()) {
            ((CellLayout2) view.getParent().getParent()).releaseCell(view);
            if (dragOutline != null) {
                dragOutline.dispose();
                dragOutline = null;
            }

            dragController.releaseTouch();
            view.setScale(originalScale);

            // The original scale is passed to both the callback and the end listener so it can be
            // put back after the scale-up.
            Action anim = Sequence.create(scaleTo, CallbackAction2.create(new ScaleRestoreTask(this, view, source, originalScale)));
            anim.addListener(new ScaleAnimEndAction(this, view, originalScale));
            view.runAction(anim);
        }
    }

    public void beginDrag(CellInfo cellInfo) {
        // Records the cell as dragSource before animating, so the later drop and drop result know
        // the source page; a missing or touch-disabled view is ignored, and the cell is not
        // released from its page here.
        ItemInfoNode node = (ItemInfoNode) cellInfo.view;
        if (node == null || !node.isTouchEnabled()) {
            return;
        }

        ScaleToAction scaleTo = ScaleToAction.to(0.15f, 1.1f);
        float originalScale = node.getScale();

        dragSource = cellInfo;
        // The source page's screen id, which the drop and its result read back.
        dragSource.tmpCellX = getScreenId(node.getParent().getParent());
        if (dragOutline != null) {
            dragOutline.dispose();
            dragOutline = null;
        }

        dragController.releaseTouch();
        node.setScale(originalScale);

        // ItemDropTask runs after the 0.15-second scale-up to 1.1; the end listener gets the
        // original scale.
        Action anim = Sequence.create(scaleTo, CallbackAction2.create(new ItemDropTask(this, node)));
        anim.addListener(new ScaleAnimEndAction(this, node, originalScale));
        node.runAction(anim);
    }

    /**
     * The free-spot check only confirms space. The item is placed at its own cellX and cellY.
     */
    public boolean tryPlaceItem(ItemInfo2 itemInfo, CellLayout2 cellLayout) {
        boolean placed = false;
        // The result is true whenever findFreeSpot finds room for the item's span on the page.
        if (cellLayout.findFreeSpot(tmpCell, itemInfo.spanX, itemInfo.spanY)) {
            placeNewItem(new int[] {itemInfo.cellX, itemInfo.cellY}, itemInfo, cellLayout, null);
            placed = true;
        }
        return placed;
    }

    public void removeWidgetsFromModel() {
        // Unregisters every droppable child of every page from the drag layer; pages and model are
        // left unchanged.
        DragDropLayer controller = dragController;
        int count = pageCount;

        for (int i = 0; i < count; i++) {
            CellLayout2 cellLayout = (CellLayout2) getPage(i);
            CellLayout cellLayoutContainer = cellLayout.getContainer();

            ArrayList<Node> children = cellLayoutContainer.getChildren();
            if (children != null) {
                for (Node node : children) {
                    if (node instanceof DropReceiver) {
                        controller.removeTarget((DropReceiver) node);
                    }
                }
            }
        }
    }

    public void removePackages(ArrayList<String> packages) {
        // Collects the item info of every child on every page, lets ComponentCollector fill the
        // component names from those infos and the package set, then removes them through
        // removeByComponent. The HashSet drops duplicate package names.
        HashSet<String> packageSet = new HashSet<>();
        packageSet.addAll(packages);

        HashSet<ItemInfo2> itemInfos = new HashSet<>();

        int count = getPageCount();
        for (int i = 0; i < count; i++) {
            CellLayout2 cellLayout = (CellLayout2) getPage(i);
            CellLayout cellLayoutContainer = cellLayout.getContainer();

            int childCount = cellLayoutContainer.getChildrenCount();
            for (int j = 0; j < childCount; j++) {
                ItemInfoNode item = (ItemInfoNode) cellLayoutContainer.getChildAt(j);
                ItemInfo2 itemInfo2 = item.getItemInfo();
                itemInfos.add(itemInfo2);
            }
        }

        HashSet<ComponentName> componentNames = new HashSet<>();
        ComponentCollector filter = new ComponentCollector(this, packageSet, componentNames);
        HSModel.filterItems(itemInfos, filter);
        removeByComponent(componentNames);
    }

    public void removeComponents(ArrayList<AppInfo> infos) {
        // Turns app infos into component names for removeByComponent; duplicates collapse in the
        // set.
        HashSet<ComponentName> componentNames = new HashSet<>();

        for (AppInfo info : infos) {
            componentNames.add(info.componentName);
        }

        removeByComponent(componentNames);
    }

    public void removeByComponent(HashSet<ComponentName> componentNames) {
        // Works page by page: each item info is mapped to its view, ComponentFilter sorts matches
        // into whole cells to remove and app entries to take out of folders, and both lists are
        // applied afterwards. Removal waits until the scan ends so the child list is not changed
        // while it is being indexed.
        int pageCount = getPageCount();

        for (int i = 0; i < pageCount; i++) {
            CellLayout2 page = (CellLayout2) getPage(i);
            CellLayout cellLayout = page.getContainer();

            int childCount = cellLayout.getChildrenCount();
            if (childCount > 0) {
                HashMap<ItemInfo2, ItemInfoNode> viewByItem = new HashMap<>();
                for (int j = 0; j < childCount; j++) {
                    ItemInfoNode item = (ItemInfoNode) cellLayout.getChildAt(j);
                    viewByItem.put(item.getItemInfo(), item);
                }

                ArrayList<ItemInfoNode> cellsToRemove = new ArrayList<>();
                HashMap<AppItemInfo, ArrayList<FolderItemInfo>> foldersAndApps = new HashMap<>();
                ComponentFilter filter = new ComponentFilter(this, componentNames, foldersAndApps, cellsToRemove, viewByItem);
                HSModel.filterItems(viewByItem.keySet(), filter);

                // Folder entries are removed before any cell leaves its page.
                for (AppItemInfo folderInfo : foldersAndApps.keySet()) {
                    for (FolderItemInfo appInfo : foldersAndApps.get(folderInfo)) {
                        folderInfo.removeItem(appInfo);
                    }
                }

                for (ItemInfoNode ieu : cellsToRemove) {
                    page.removeCell(ieu);
                    // Removed droppable cells are also unregistered, so the drag layer keeps no
                    // targets that are gone from the page.
                    if (ieu instanceof DropReceiver) {
                        dragController.removeTarget((DropReceiver) ieu);
                    }
                }
            }
        }
    }

    public void updateShortcuts(ArrayList<AppInfo> apps) {
        // Walks the children of every page; app items are refreshed in place from the updated app
        // list.
        int count = getPageCount();

        for (int i = 0; i < count; i++) {
            CellLayout2 cellLayoutContainer = (CellLayout2) getPage(i);
            CellLayout cellLayout = cellLayoutContainer.getContainer();

            int childCount = cellLayout.getChildrenCount();
            for (int j = 0; j < childCount; j++) {
                ItemInfoNode view = (ItemInfoNode) cellLayout.getChildAt(j);
                ItemInfo2 info = view.getItemInfo();

                if (HSModel.isAppInfo(info)) {
                    updateShortcut((ShortcutView) view, apps);
                } else if (view instanceof DragController) {
                    // A folder's app items likewise, in its panel; its preview is drawn again.
                    for (ShortcutView item : ((FolderView) ((DragController) view).getDropTarget()).getItems()) {
                        if (HSModel.isAppInfo(item.getItemInfo())) {
                            updateShortcut(item, apps);
                        }
                    }
                    ((DragController) view).addWidget((AppItemInfo) info);
                }
            }
        }
    }

    /** The app item of view takes the title and icon of its updated app, kept in the model too. */
    private void updateShortcut(ShortcutView view, ArrayList<AppInfo> apps) {
        FolderItemInfo appInfo = (FolderItemInfo) view.getItemInfo();
        ComponentName componentName = appInfo.intent.getComponent();
        int numApps = apps.size();

        for (int k = 0; k < numApps; k++) {
            AppInfo app = apps.get(k);
            // Matching is by component name and every match is applied, so with duplicates in apps
            // the last one's title and icon win.
            if (app.componentName.equals(componentName)) {
                appInfo.title = app.title.toString();
                appInfo.icon = app.icon;
                HSModel.updateItem((HSLauncher) AppContext.contextHolder.getContext(), appInfo);
                view.setItem(appInfo);
            }
        }
    }

    protected void initFromParams(WorkspaceParams params) {
        // The drag layer is read from the current scene, so the workspace must be built while a
        // BaseLauncherPage scene is current. With wallpaper support it applies the saved wallpaper
        // config, posts adapter setup and listens for wallpaper taps.
        HSLauncher activity = (HSLauncher) AppContext.contextHolder.getContext();
        dragController = ((BaseLauncherPage) UIStage.getInstance().getCurrentScene()).getDragDropLayer();
        appWidgetsEnabled = params.supportsAppWidget;
        containerId = params.containerId;
        outlineType = params.dragOutlineType;

        setLooping(params.transLoopback);
        // transEffect is handed to setCacheMode as it stands.
        setCacheMode(params.transEffect);

        if (params.supportsWallpaper) {
            setupWallpaper(activity);
            AppContext.app.postRunnable(new InitAdapterTask(this));
            addListener(new WallpaperTapListener(this));
        }
    }

    protected float[] getWorldPosition(Node view, float[] container) {
        // Converts view's position to world space through its parent, reusing container when one
        // is given; view must have a parent.
        if (container == null) {
            container = new float[2];
        }

        container[0] = view.getX();
        container[1] = view.getY();
        Node parent = view.getParent();
        parent.convertToWorldSpace(container);

        return container;
    }

    protected int[] findSpot(int x, int y, int col, int spanY, CellLayout2 cellLayout, int[] dest) {
        // Hook over findSpotFree so subclasses can change the search; the result is written into
        // dest.
        return cellLayout.findSpotFree(x, y, col, spanY, dest);
    }

    protected void handleDrop(DragState dragState, CellLayout2 layout, int[] cell, float distance, GridCellView targetCellView) {
        // Recomputed on each hover from the page's cell width, e.g. a 120-wide cell gives 38.4.
        dropThreshold = layout.getCellWidth() * 0.32f;
        boolean insideTarget = canDropWithin(dragState, layout, cell, distance, false);
        // Near an icon it can drop within while in state 0, a FolderOpenCallback is scheduled with
        // no delay. With a timer already pending the folder checks below still run.
        if (touchState == 0 && insideTarget && folderOpenTimer == null) {
            folderOpenTimer = new FolderOpenCallback(layout, (ShortcutView) targetCellView);
            scheduleOnce(folderOpenTimer, 0.0f);
        } else {
            boolean dropInto = canDropInto(dragState, layout, cell, distance);
            // Near a FolderView3 that accepts the drag, the folder is told the drag entered, the
            // page's pending drop is cancelled and the state becomes 2.
            if (dropInto && touchState == 0) {
                openFolder = (FolderView3) targetCellView;
                openFolder.onDragEnter(dragState);
                if (layout != null) {
                    layout.cancelPendingDrop();
                }
                setTouchState(2);
                return;
            } else if (touchState == 2 && !dropInto) {
                setTouchState(0);
            }

            if (touchState == 1 && !insideTarget) {
                setTouchState(0);
            }
        }
    }

    protected boolean canDropWithin(DragState dragState, CellLayout2 layout, int[] cell, float distance, boolean forcePending) {
        // True when the drag can form a new folder with the item at cell. Neither the dragged item
        // nor a target ShortcutView may hold a FolderItemInfo with a shortcut intent, the distance
        // must be within dropThreshold, and the target must be settled, not the dragged view, hold
        // a FolderItemInfo, with the dragged item of type 0 or 1. forcePending also needs
        // hasPendingMove.
        if (dragState.data != null) {
            ItemInfo2 info = (ItemInfo2) dragState.data;
            if (info instanceof FolderItemInfo && LauncherUtils.isShortcutIntent(info.getIntent())) {
                return false;
            }
        }

        if (layout != null) {
            ItemInfoNode shortcut = (ItemInfoNode) layout.getCell2(cell[0], cell[1]);
            if (shortcut instanceof ShortcutView) {
                ItemInfo2 info = shortcut.getItemInfo();
                if (info instanceof FolderItemInfo && LauncherUtils.isShortcutIntent(info.getIntent())) {
                    return false;
                }
            }
        }

        if (forcePending && !hasPendingMove) {
            return false;
        }

        if (distance > dropThreshold) {
            return false;
        }

        ItemInfoNode item = (ItemInfoNode) layout.getCell2(cell[0], cell[1]);
        if (item != null) {
            // useTmp with a temporary cell unlike the real one, e.g. tmp (2,1) against (1,1),
            // marks an item mid-reorder, which is not a target.
            boolean notFinishedScrolling = item.useTmp && (item.tmpCellX != item.cellX || item.tmpCellY != item.cellY);
            if (notFinishedScrolling) {
                return false;
            }

            boolean isDragging = false;
            if (dragSource != null) {
                isDragging = item == dragSource.view;
            }

            if (isDragging) {
                return false;
            }

            ItemInfo2 data = (ItemInfo2) dragState.data;
            boolean marked = item.getItemInfo() instanceof FolderItemInfo;
            boolean includesApp = (data.itemType == 0 || data.itemType == 1);
            return marked && includesApp;
        }

        return false;
    }

    protected boolean canDropInto(DragState dragState, CellLayout2 layout, int[] cell, float distance) {
        // True when the cell holds a settled FolderView3 within dropThreshold whose canAcceptDrop
        // takes the drag; dragged FolderItemInfo shortcuts are refused first.
        if (dragState.data != null) {
            ItemInfo2 info = (ItemInfo2) dragState.data;
            if (info instanceof FolderItemInfo && LauncherUtils.isShortcutIntent(info.getIntent())) {
                return false;
            }
        }

        if (distance > dropThreshold) {
            return false;
        }

        ItemInfoNode item = (ItemInfoNode) layout.getCell2(cell[0], cell[1]);
        if (item != null && item.useTmp && (item.tmpCellX != item.cellX || item.tmpCellY != item.cellY)) {
            return false;
        }

        return item != null && item instanceof FolderView3 && ((FolderView3) item).canAcceptDrop(dragState);
    }

    protected boolean mergeIntoFolder(ItemInfoNode view, CellLayout2 origLayout, int[] cell, float distance, boolean clearSource, Node outlineParent) {
        // Builds a new folder from the dragged view and the item at cell. It needs hasPendingMove,
        // the threshold distance, a target other than the source's own cell, and FolderItemInfo on
        // both. The target leaves its page, and the source too when clearSource is false; a folder
        // info is saved at the cell, a FolderView3 is added there and both items join it.
        if (!hasPendingMove) {
            return false;
        }

        if (distance > dropThreshold) {
            return false;
        }

        ItemInfoNode targetView = (ItemInfoNode) origLayout.getCell2(cell[0], cell[1]);
        if (targetView == null) {
            return false;
        }

        boolean sameCellAsSource = false;

        if (dragSource != null) {
            CellLayout2 cellLayout = (CellLayout2) dragSource.view.getParent().getParent();
            // Dropping back onto its own cell in its own page never builds a folder.
            sameCellAsSource = dragSource.cellX == cell[0] && dragSource.cellY == cell[1] && cellLayout == origLayout;
        }

        if (sameCellAsSource) {
            return false;
        }

        boolean targetIsApp = targetView.getItemInfo() instanceof FolderItemInfo;
        boolean sourceIsApp = view.getItemInfo() instanceof FolderItemInfo;

        if (!targetIsApp || !sourceIsApp) {
            return false;
        }

        if (!clearSource) {
            CellLayout2 cellLayout = (CellLayout2) dragSource.view.getParent().getParent();
            cellLayout.removeCell(dragSource.view);
        }

        origLayout.removeCell(targetView);

        int containerId = (int) this.containerId;
        int screenId = getScreenId(origLayout);
        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        LauncherApi launcherApi = launcher.getLauncherApi();

        AppItemInfo newFolderInfo = new AppItemInfo();
        newFolderInfo.title = launcher.getText(R.string.folder_name);
        HSModel.saveItem(launcher, newFolderInfo, containerId, screenId, cell[0], cell[1], false);

        FolderView3 folderView = (FolderView3) launcherApi.getDragController(containerId);
        folderView.addWidget(newFolderInfo);
        handleTouch(folderView, containerId, screenId, cell[0], cell[1], 1, 1);

        FolderItemInfo droppedItem = (FolderItemInfo) view.getItemInfo();
        FolderItemInfo targetItem = (FolderItemInfo) targetView.getItemInfo();

        // Both items get cell -1 before they join the folder.
        droppedItem.cellX = -1;
        droppedItem.cellY = -1;

        targetItem.cellX = -1;
        targetItem.cellY = -1;

        // With a drag proxy the folder view moves the items in from it; without one both are added
        // to the folder info directly and the view is bound to it again.
        if (outlineParent != null) {
            folderView.moveAppItem(targetItem, targetView, droppedItem, outlineParent);
        } else {
            newFolderInfo.addItem(targetItem);
            newFolderInfo.addItem(droppedItem);
            folderView.addWidget(newFolderInfo);
            folderView.getDropTarget().bindFolderInfo(newFolderInfo);
        }

        return true;
    }

    protected boolean addToExistingFolder(ItemInfoNode view, CellLayout2 layout, int[] cell, float distance, DragState dragState, boolean clearSource) {
        // Drops onto the FolderView3 at cell. It needs hasDragged, the threshold distance and
        // canAcceptDrop, and the source leaves its page first unless clearSource is true.
        if (!hasDragged) {
            return false;
        }

        if (distance > dropThreshold) {
            return false;
        }

        ItemInfoNode targetView = (ItemInfoNode) layout.getCell2(cell[0], cell[1]);
        if (targetView == null || !(targetView instanceof FolderView3)) {
            return false;
        }

        FolderView3 folder = (FolderView3) targetView;
        if (!folder.canAcceptDrop(dragState)) {
            return false;
        }

        if (!clearSource) {
            CellLayout2 cellLayout = (CellLayout2) dragSource.view.getParent().getParent();
            cellLayout.removeCell(dragSource.view);
        }

        folder.onDrop(dragState);
        return true;
    }

    protected void cancelPendingActions() {
        // Closes the panel listener and unschedules the folder-open timer; each field is cleared
        // so later checks see nothing pending.
        if (folderPreviewAnimation != null) {
            folderPreviewAnimation.onClose();
            folderPreviewAnimation = null;
        }

        if (folderOpenTimer != null) {
            unschedule(folderOpenTimer);
            folderOpenTimer = null;
        }
    }

    protected void clearTouchTarget() {
        // Tells the hovered folder, with a null drag, that hovering ended.
        if (openFolder != null) {
            openFolder.onDragOver(null);
            openFolder = null;
        }
    }

    /**
     * Timer scheduled by onDragHover 0.25 seconds after the drag reaches a new cell. It records
     * the aimed cell, asks the current page to make room with placeCell mode 0 and drops the view
     * at the result with the span placeCell returned. Success moves to state 3; otherwise the page
     * settles its cells.
     */
    public class ReorderCallback implements TimerCallback {
        private int cellX;
        private int cellY;
        private int spanX;
        private int spanY;
        private Node targetView;

        /**
         * Called with the search span first and the full span second, e.g. (2, 1, 4, 2) for a 4x2
         * widget with minimum 2x1.
         */
        public ReorderCallback(int sourceCellX, int sourceCellY, int targetCellX, int targetCellY, Node view) {
            cellX = sourceCellX;
            cellY = sourceCellY;
            spanX = targetCellX;
            spanY = targetCellY;
            targetView = view;
        }

        @Override
        public void onTrigger(Object updateRule, float time) {
            // A view disposed while waiting is skipped; the field is cleared in both cases so a
            // new reorder can be scheduled.
            if (targetView != null && !targetView.isDisposed()) {
                int[] occupied = new int[2];
                targetCell = findSpot((int) dragPoint[0], (int) dragPoint[1], cellX, cellY, currentLayout, targetCell);

                // Stored before placeCell so later hovers on the same cell schedule no repeat.
                lastCellX = targetCell[0];
                lastCellY = targetCell[1];

                targetCell = currentLayout.placeCell((int) dragPoint[0], (int) dragPoint[1], cellX, cellY, spanX, spanY, targetView, targetCell, occupied, 0);
                if (targetCell[0] >= 0 && targetCell[1] >= 0) {
                    setTouchState(3);
                } else {
                    currentLayout.settleCells();
                }

                currentLayout.dropViewAt(targetView, targetCell[0], targetCell[1], occupied[0], occupied[1]);
            }

            reorderTimer = null;
        }
    }

    protected void resetDragState(boolean cancelReorder) {
        // The last cell is always reset to -1; only cancelReorder also stops a pending reorder.
        if (cancelReorder && reorderTimer != null) {
            unschedule(reorderTimer);
            reorderTimer = null;
        }

        lastCellX = -1;
        lastCellY = -1;
    }

    protected void clearNextLayout() {
        setNextLayout(null);
    }

    protected void placeItem(int[] cell, Object data, CellLayout2 layout, DragState state) {
        // Moves dragSource.view to layout after a drop from this workspace. Unless cancelled it
        // tries a new folder (not during an edge change), then an existing folder, and either one
        // ends the method. Otherwise placeCell mode 1 picks cell and span, widgets may be resized,
        // the pager follows the target screen and the item is moved and saved, or put back in its
        // old cell when there is no room.
        boolean needsTextFade = false;
        Runnable afterDropTask = null;
        ItemInfoNode itemNode = (ItemInfoNode) dragSource.view;
        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();

        if (launcher != null && layout != null && !state.cancelled) {
            boolean targetChanged = itemNode.getParent().getParent() != layout;
            int containerId = (int) this.containerId;
            int targetScreenId;
            // A negative cell left by the last search keeps the source screen id; otherwise the
            // drop page's id is used.
            if (targetCell[0] < 0) {
                targetScreenId = dragSource.tmpCellX;
            } else {
                targetScreenId = getScreenId(layout);
            }

            int spanX = dragSource != null ? dragSource.spanX : 1;
            int spanY = dragSource != null ? dragSource.spanY : 1;

            targetCell = findSpot((int) dragPoint[0], (int) dragPoint[1], spanX, spanY, layout, targetCell);
            float dropDistance = layout.distanceToCell(dragPoint[0], dragPoint[1], targetCell);

            boolean handledByFolder = !layoutChangePending && mergeIntoFolder(itemNode, layout, targetCell, dropDistance, false, state.proxyNode);

            if (handledByFolder) {
                return;
            }

            boolean mergedIntoFolder = addToExistingFolder(itemNode, layout, targetCell, dropDistance, state, false);

            if (mergedIntoFolder) {
                return;
            }

            ItemInfo2 itemInfo2 = (ItemInfo2) data;
            int minSpanX = itemInfo2.spanX;
            int minSpanY = itemInfo2.spanY;

            if (itemInfo2.minSpanX > 0 && itemInfo2.minSpanY > 0) {
                minSpanX = itemInfo2.minSpanX;
                minSpanY = itemInfo2.minSpanY;
            }

            int[] availableCell = new int[2];
            // Search span first, full span second; availableCell receives the span placeCell
            // settled on.
            targetCell = layout.placeCell((int) dragPoint[0], (int) dragPoint[1], minSpanX, minSpanY, spanX, spanY,
                    itemNode, targetCell, availableCell, 1);

            boolean hasSpace = targetCell[0] >= 0 && targetCell[1] >= 0;
            // E.g. a 4x2 widget that only fits as 3x2 sets spanChanged.
            boolean spanChanged = hasSpace && (availableCell[0] != itemInfo2.spanX || availableCell[1] != itemInfo2.spanY);

            if (spanChanged) {
                if (itemNode instanceof TouchableSprite) {
                    itemInfo2.spanX = availableCell[0];
                    itemInfo2.spanY = availableCell[1];

                    WidgetHostView widgetView = (WidgetHostView) ((LaunchItem) itemInfo2).hostView;
                    int cellWidth = layout.getCellWidth();
                    int cellHeight = layout.getCellHeight();
                    int horizontalGap = layout.getHorizontalGap();
                    int verticalGap = layout.getVerticalGap();
                    float density = AppContext.graphics.getDensity();

                    // Size in density-independent units: span times cell size plus the gaps
                    // between cells, over density. E.g. 3 cells of 100 with gaps of 10 at density
                    // 2 give (300 + 20) / 2 = 160.
                    int widgetWidth = (int) ((itemInfo2.spanX * cellWidth + (itemInfo2.spanX - 1) * horizontalGap) / density);
                    int widgetHeight = (int) ((itemInfo2.spanY * cellHeight + (itemInfo2.spanY - 1) * verticalGap) / density);

                    AppContext.app.postRunnable(new WidgetSizeUpdateTask(this, widgetView, widgetWidth, widgetHeight));
                } else if (itemNode instanceof HSSmartWidgetView) {
                    itemInfo2.spanX = availableCell[0];
                    itemInfo2.spanY = availableCell[1];
                }
            }

            // The pager scrolls to the target screen when the current page shows another one.
            if (targetScreenId != getScreenId(getPage(currentPage))) {
                animateToPage(indexOfPage(getScreen(targetScreenId)));
            }

            if (hasSpace) {
                // On another page the view is removed and added again through handleTouch; on the
                // same page it is only laid out anew.
                if (targetChanged) {
                    CellLayout2 cellParent = (CellLayout2) itemNode.getParent().getParent();
                    cellParent.removeCell(itemNode);
                    handleTouch(itemNode, containerId, targetScreenId, targetCell[0], targetCell[1], itemInfo2.spanX, itemInfo2.spanY);
                } else {
                    // 控件留在原单元格时才需要结束后的回调
                    needsTextFade = !(itemNode instanceof TouchableSprite) && !(itemNode instanceof HSSmartWidgetView)
                            && targetCell[0] == itemNode.getCellX()
                            && targetCell[1] == itemNode.getCellY();
                }

                // Grid locking comes back on before the layout params and tag are rewritten with
                // the new cell and span.
                itemNode.setLockToGrid(true);
                itemNode.setLayoutParams(targetCell[0], targetCell[1], itemInfo2.spanX, itemInfo2.spanY, true);
                itemNode.setTag(HSModel.createItemTag(containerId, itemInfo2.screen, targetCell[0], targetCell[1], itemInfo2.spanX, itemInfo2.spanY));

                // Resizable widgets get a DeferredRunnable to run after the drop animation; an
                // AppWidgetProviderInfo resizeMode of 0 means not resizable.
                if (itemNode instanceof TouchableSprite || itemNode instanceof HSSmartWidgetView) {
                    boolean isResizeEnabled;

                    if (itemNode instanceof TouchableSprite) {
                        AppWidgetProviderInfo widgetProviderInfo = ((WidgetHostView) ((LaunchItem) itemInfo2).hostView).getAppWidgetInfo();
                        isResizeEnabled = widgetProviderInfo != null && widgetProviderInfo.resizeMode != 0;
                    } else {
                        isResizeEnabled = ((HSSmartWidgetInfo) itemNode.getItemInfo()).getResizeMode() != WidgetResizeView.RESIZE_NONE;
                    }

                    if (isResizeEnabled) {
                        LauncherRunnable afterResize = new LauncherRunnable(this, itemNode, layout);
                        afterDropTask = new DeferredRunnable(this, afterResize);
                    }
                }

                HSModel.updateItemLayout(launcher, itemInfo2, containerId, targetScreenId,
                        targetCell[0], targetCell[1], itemInfo2.spanX, itemInfo2.spanY);
            } else {
                // With no room the item keeps its old cell and is put back into its page's
                // occupancy.
                targetCell[0] = itemNode.getCellX();
                targetCell[1] = itemNode.getCellY();

                CellLayout2 cellParent = (CellLayout2) itemNode.getParent().getParent();
                cellParent.occupyCell(itemNode);
            }
        }

        // Read after any move, so this is the page now holding the item.
        CellLayout2 targetLayout = (CellLayout2) itemNode.getParent().getParent();
        boolean hasDragProxy = (state.proxyNode != null) && state.proxyNode.isVisible();

        if (hasDragProxy) {
            layout.cellSpanCenterFloat(itemNode.getCellX(), itemNode.getCellY(), itemNode.getSpanX(),
                    itemNode.getSpanY(), tmpPoint2);
            layout.convertToWorldSpace(tmpPoint2);

            // needsTextFade is false for widgets, the only items that set afterDropTask above, so
            // both are not set together.
            if (needsTextFade) {
                if (afterDropTask != null) {
                    throw new LauncherRuntimeException("");
                }
                afterDropTask = getDropRunnable(itemNode);
            }

            animateMoveTo(state.proxyNode, itemNode, layout, tmpPoint2, afterDropTask);
        } else {
            // With no visible proxy there is nothing to animate from, so the return animation is
            // turned off and the item is shown at once.
            state.animateReturn = false;
            itemNode.setVisible(true);
        }

        targetLayout.dropCell((Node) itemNode);
    }

    /**
     * Places data that came from outside this workspace. The page is switched only when no actions
     * are running. position may be null, as from tryPlaceItem. ItemBase, smart widgets and plain
     * items each take their own path.
     */
    @TargetApi(16)
    protected void placeNewItem(int[] position, Object data, CellLayout2 layout, DragState state) {
        ItemInfo2 itemInfo = (ItemInfo2) data;
        int targetCellX = itemInfo.spanX;
        int targetCellY = itemInfo.spanY;

        // A drag source, when set, overrides the item's spans for the folder searches.
        if (dragSource != null) {
            targetCellX = dragSource.spanX;
            targetCellY = dragSource.spanY;
        }

        int containerId = (int) this.containerId;
        int screenId = getScreenId(layout);
        // The pager follows a page change only when no actions are running on it.
        boolean screenPositionChanged = screenId != getScreenId(getPage(currentPage))
                && getNumberOfRunningActions() == 0;

        if (screenPositionChanged) {
            animateToPage(indexOfPage(layout));
        }

        if (itemInfo instanceof ItemBase) {
            boolean spanChanged = false;
            boolean addedView = true;
            ItemBase item = (ItemBase) data;
            int spanX;
            int spanY;

            // For an itemType 1 ItemBase a folder target means no view is added here; the method
            // then does nothing more.
            if (item.itemType == 1) {
                targetCell = findSpot(position[0], position[1], targetCellX, targetCellY,
                        layout, targetCell);

                float distance = layout.distanceToCell(dragPoint[0], dragPoint[1], targetCell);
                if (canDropWithin(state, layout, targetCell, distance, true)
                        || canDropInto(state, layout, targetCell, distance)) {
                    addedView = false;
                }
            }

            if (addedView) {
                spanX = item.spanX;
                spanY = item.spanY;

                if (item.minSpanX > 0 && item.minSpanY > 0) {
                    spanX = item.minSpanX;
                    spanY = item.minSpanY;
                }

                int[] availableCell = new int[2];
                // Search span first, the item's full span second, mode 2; availableCell receives
                // the span placeCell chose.
                targetCell = layout.placeCell((int) dragPoint[0], (int) dragPoint[1], spanX, spanY,
                        itemInfo.spanX, itemInfo.spanY, null, targetCell, availableCell, 2);

                if (availableCell[0] != item.spanX || availableCell[1] != item.spanY) {
                    spanChanged = true;
                }
                // A zero in availableCell means no room was found.
                boolean hasSpace = availableCell[0] > 0 && availableCell[1] > 0;

                if (hasSpace) {
                    item.spanX = availableCell[0];
                    item.spanY = availableCell[1];

                    ItemDropTask3 afterAddTask = new ItemDropTask3(this, item, containerId, screenId);

                    AppWidgetHostView widgetView;
                    // itemType 4 items are WidgetItems with a host view, which is resized only
                    // when the span changed.
                    if (item.itemType == 4) {
                        widgetView = ((WidgetItem) item).hostView;
                    } else {
                        widgetView = null;
                    }

                    if (widgetView != null && widgetView instanceof AppWidgetHostView && spanChanged) {
                        WidgetHostView hostView = (WidgetHostView) widgetView;
                        int cellWidth = layout.getCellWidth();
                        int cellHeight = layout.getCellHeight();
                        int horizontalGap = layout.getHorizontalGap();
                        int verticalGap = layout.getVerticalGap();
                        float density = AppContext.graphics.getDensity();

                        int widgetWidth = (int) ((item.spanX * cellWidth + (item.spanX - 1) * horizontalGap) / density);
                        int widgetHeight = (int) ((item.spanY * cellHeight + (item.spanY - 1) * verticalGap) / density);

                        // updateAppWidgetSize is available from API 16; older devices keep the
                        // widget's old size.
                        if (Build.VERSION.SDK_INT >= 16) {
                            hostView.updateAppWidgetSize(null, widgetWidth, widgetHeight, widgetWidth, widgetHeight);
                        }
                    }

                    layout.cellSpanCenterFloat(targetCell[0], targetCell[1], item.spanX, item.spanY, tmpPoint2);
                    layout.convertToWorldSpace(tmpPoint2);

                    // The proxy animates to the cell centre, and ItemDropTask3 runs afterwards
                    // with the final spans, container and screen.
                    animateMoveTo(state.proxyNode, null, layout, tmpPoint2, afterAddTask);
                } else {
                    layout.settleCells();

                    HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
                    launcher.showToast(ThemeResources.getThemeString("out_of_space"), 0);
                }
            }
        } else if (itemInfo instanceof HSSmartWidgetInfo) {
            // The item saved and shown is a new HSSmartWidgetInfo built from the dragged one.
            HSSmartWidgetInfo hsSmartWidgetInfo = new HSSmartWidgetInfo((HSSmartWidgetInfo) itemInfo);

            int spanX = hsSmartWidgetInfo.spanX;
            int spanY = hsSmartWidgetInfo.spanY;

            if (hsSmartWidgetInfo.minSpanX > 0 && hsSmartWidgetInfo.minSpanY > 0) {
                spanX = hsSmartWidgetInfo.minSpanX;
                spanY = hsSmartWidgetInfo.minSpanY;
            }

            int[] availableCell = new int[2];
            // Without a position, as from tryPlaceItem, no cell is searched and availableCell
            // stays 0 by 0, so the out-of-space branch runs.
            if (position != null) {
                targetCell = layout.placeCell((int) dragPoint[0], (int) dragPoint[1], spanX, spanY,
                        hsSmartWidgetInfo.spanX, hsSmartWidgetInfo.spanY, null,
                        targetCell, availableCell, 2);

                boolean spanChanged = availableCell[0] != hsSmartWidgetInfo.spanX
                        || availableCell[1] != hsSmartWidgetInfo.spanY;
                boolean hasSpace = availableCell[0] > 0 && availableCell[1] > 0;

                // Spans change only when real room was found.
                if (spanChanged && hasSpace) {
                    hsSmartWidgetInfo.spanX = availableCell[0];
                    hsSmartWidgetInfo.spanY = availableCell[1];
                }

                hsSmartWidgetInfo.cellX = targetCell[0];
                hsSmartWidgetInfo.cellY = targetCell[1];
            }

            boolean hasSpace = availableCell[0] > 0 && availableCell[1] > 0;

            if (hasSpace) {
                HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
                HSSmartWidgetView smartWidgetView = launcher.getLauncherApi().getSmartWidgetView(containerId);
                smartWidgetView.applyFromSmartWidgetInfo(hsSmartWidgetInfo);
                // Added hidden; it is shown directly below when there is no visible proxy to
                // animate.
                smartWidgetView.setVisible(false);
                handleTouch(smartWidgetView, containerId, screenId, hsSmartWidgetInfo.cellX, hsSmartWidgetInfo.cellY, hsSmartWidgetInfo.spanX, hsSmartWidgetInfo.spanY);
                layout.dropCell((Node) smartWidgetView);
                HSModel.saveItem(launcher, hsSmartWidgetInfo, containerId, screenId, hsSmartWidgetInfo.cellX, hsSmartWidgetInfo.cellY);

                if (state != null && state.proxyNode != null && state.proxyNode.isVisible()) {
                    layout.cellSpanCenterFloat(hsSmartWidgetInfo.cellX, hsSmartWidgetInfo.cellY, hsSmartWidgetInfo.spanX, hsSmartWidgetInfo.spanY, tmpPoint2);
                    layout.convertToWorldSpace(tmpPoint2);

                    animateMoveTo(state.proxyNode, smartWidgetView, layout, tmpPoint2, null);

                } else {
                    if (state != null) {
                        state.animateReturn = false;
                    }
                    smartWidgetView.setVisible(true);
                }
            } else {
                layout.settleCells();

                HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
                launcher.showToast(ThemeResources.getThemeString("out_of_space"), 0);
            }
        } else {
            int containerId1 = containerId;
            HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
            LauncherApi launcherApi = launcher.getLauncherApi();
            ItemInfoNode ieu;

            // Types 0 and 1 get a shortcut view, type 2 a folder view; any other type throws.
            switch (itemInfo.itemType) {
                case 0:
                case 1:
                    // An AppInfo with container -1 is wrapped in a FolderItemInfo before it gets a
                    // shortcut view.
                    if (itemInfo.container == -1L && itemInfo instanceof AppInfo) {
                        itemInfo = new FolderItemInfo((AppInfo) itemInfo);
                    }

                    ieu = launcherApi.createShortcutView(containerId1);
                    ((ShortcutView) ieu).setItem((FolderItemInfo) itemInfo);
                    break;

                case 2:
                    ieu = launcherApi.getDragController(containerId1);
                    ((FolderView3) ieu).addWidget((AppItemInfo) itemInfo);
                    ((FolderView3) ieu).getDropTarget().bindFolderInfo((AppItemInfo) itemInfo);
                    break;

                default:
                    throw new LauncherRuntimeException("Unknown item type: " + itemInfo.itemType);
            }

            // Folder merge and add are tried only with a position, with the newly built view
            // standing in as the dragged item.
            if (position != null) {
                targetCell = findSpot(position[0], position[1],
                        targetCellX, targetCellY, layout, targetCell);
                float distance = layout.distanceToCell(dragPoint[0], dragPoint[1], targetCell);

                boolean handledByFolder = mergeIntoFolder(ieu, layout, targetCell, distance, true,
                        state.proxyNode);

                if (handledByFolder) {
                    return;
                }

                handledByFolder = addToExistingFolder(ieu, layout, targetCell, distance, state, true);

                if (handledByFolder) {
                    return;
                }
            }

            // A 1x1 cell is searched: placeCell mode 2 near the drop point with a position, else
            // the first free 1x1 spot.
            if (position != null) {
                targetCell = layout.placeCell((int) dragPoint[0], (int) dragPoint[1], 1, 1, 1, 1, null,
                        targetCell, null, 2);
            } else {
                layout.findFreeSpot(targetCell, 1, 1);
            }

            ieu.setVisible(false);
            handleTouch(ieu, containerId1, screenId, targetCell[0], targetCell[1], itemInfo.spanX, itemInfo.spanY);
            layout.dropCell((Node) ieu);
            HSModel.saveItem(launcher, itemInfo, containerId1, screenId, targetCell[0], targetCell[1]);
            // True when a visible proxy exists to animate onto the new cell.
            boolean addToFolder = (state != null) && (state.proxyNode != null) && state.proxyNode.isVisible();

            if (addToFolder) {
                layout.cellSpanCenterFloat(targetCell[0], targetCell[1], 1, 1, tmpPoint2);
                layout.convertToWorldSpace(tmpPoint2);

                animateIntoFolder(state.proxyNode, ieu, layout, tmpPoint2, null);
            } else {
                if (state != null) {
                    state.animateReturn = false;
                }

                ieu.setVisible(true);
            }
        }
    }

    protected void animateIntoFolder(Node source, ItemInfoNode outlineView, CellLayout2 cellLayout, float[] targetPos, Runnable afterFinish) {
        // Tweens source onto outlineView at targetPos over 0.3 seconds: position, size and scale,
        // plus image and title (children named preview and foldername for folders, image and label
        // for shortcuts). source must be a FolderView3 or ShortcutView. Differences are taken as
        // source minus outline and given to ItemMoveTweenListener; ItemMoveEndListener gets
        // afterFinish.
        Node folderImage;
        Node folderTitle;
        Node appImage;
        Node appTitle;

        // targetPos is converted in place from world space to the drag layer's space.
        dragController.convertToNodeSpace(targetPos);

        if (source instanceof FolderView3) {
            folderImage = outlineView.getChildByName("preview");
            appImage = source.getChildByName("preview");
            folderTitle = outlineView.getChildByName("foldername");
            appTitle = source.getChildByName("foldername");
        } else if (source instanceof ShortcutView) {
            folderImage = outlineView.getChildByName("image");
            appImage = source.getChildByName("image");
            folderTitle = outlineView.getChildByName("label");
            appTitle = source.getChildByName("label");
        } else {
            appImage = null;
            folderImage = null;
            appTitle = null;
            folderTitle = null;
        }

        float widthDiff = appImage.getWidth() - folderImage.getWidth();
        float heightDiff = appImage.getHeight() - folderImage.getHeight();
        float xDiff = appImage.getX() - folderImage.getX();
        float yDiff = appImage.getY() - folderImage.getY();
        float textWidthDiff = appTitle.getWidth() - folderTitle.getWidth();
        float textHeightDiff = appTitle.getHeight() - folderTitle.getHeight();
        float textXDiff = appTitle.getX() - folderTitle.getX();
        float textYDiff = appTitle.getY() - folderTitle.getY();
        // A hidden title counts as opacity 0, e.g. visible at 0.8 onto a hidden one gives
        // alphaDiff 0.8.
        float startAlpha = appTitle.isVisible() ? appTitle.getOpacity() : 0.0f;
        float endAlpha = folderTitle.isVisible() ? folderTitle.getOpacity() : 0.0f;
        float alphaDiff = startAlpha - endAlpha;
        float startX = source.getX() - targetPos[0];
        float startY = source.getY() - targetPos[1];
        float widthDiff2 = source.getWidth() - outlineView.getWidth();
        float heightDiff2 = source.getHeight() - outlineView.getHeight();
        float scaleDiff = source.getScale() - outlineView.getScale();
        float imageSize = appImage.getWidth();

        ItemMoveTweenListener positionAction = new ItemMoveTweenListener(this, source, outlineView, scaleDiff,
                targetPos, startX, startY, widthDiff2, heightDiff2, appImage, folderImage,
                widthDiff, imageSize, heightDiff, xDiff, yDiff,
                appTitle, folderTitle,
                textWidthDiff, textHeightDiff, textXDiff, textYDiff,
                endAlpha, alphaDiff);

        PropertyTween tween = PropertyTween.create(0.3f, "", null,
                1.0f, 0.0f, positionAction);

        tween.addListener(new ItemMoveEndListener(this, outlineView, afterFinish));
        source.runAction(tween);
    }

    protected void animateMoveTo(Node view1, ItemInfoNode view2, CellLayout2 cellLayout1, float[] targetPos, Runnable afterFinish) {
        // Moves view1 onto targetPos in the drag layer, scales it to the page's total scale and
        // fades it to full opacity under a cubic ease-out. MoveEndListener gets view2 and
        // afterFinish.
        dragController.convertToNodeSpace(targetPos);

        float animTime = 0.3f;
        float deltaPos = (float) Math.sqrt(Math.pow(targetPos[0] - view1.getX(), 2)
                + Math.pow(targetPos[1] - view1.getY(), 2));

        // Moves longer than 80% of the screen diagonal take 0.6 seconds, e.g. on 1080x1920 the
        // diagonal is about 2203, so moves over about 1762 use 0.6.
        if (deltaPos > Math.hypot(AppContext.graphics.getWidth(), AppContext.graphics.getHeight()) * 0.8f) {
            animTime = 0.6f;
        }

        float targetScaleX = cellLayout1.getScaleX();
        float targetScaleY = cellLayout1.getScaleY();
        Node targetParent = cellLayout1.getParent();
        // Scales are multiplied up the parent chain until the drag layer, so the proxy ends at the
        // page's on-screen size.
        while (targetParent != dragController && targetParent != null) {
            targetScaleX *= targetParent.getScaleX();
            targetScaleY *= targetParent.getScaleY();
            targetParent = targetParent.getParent();
        }

        InterpolatedTween anim = InterpolatedTween.create(SequenceAction.sequence(
                MoveToAction.to(animTime, targetPos[0], targetPos[1]),
                ScaleTo.create(animTime, targetScaleX, targetScaleY),
                FadeToAction.to(animTime, 1.0f)
        ), new CubicOut());

        anim.addListener(new MoveEndListener(this, view2, afterFinish));
        view1.runAction(anim);
    }

    protected Runnable getDropRunnable(Node dragNode) {
        // Hook for the runnable run after an item dropped back on its own cell; none here.
        return null;
    }

    protected Node createDragOutline(Node source) {
        // Snapshots the source, or a widget preview's image, into a pixmap with the source briefly
        // shown at full opacity. OutlineRenderer then draws over the snapshot through the reused
        // Canvas, and the result is wrapped in a sprite.
        Node cloned = null;

        boolean sourceWasVisible = source.isVisible();
        float originalOpacity = source.getOpacity();

        source.setVisible(true);
        source.setOpacity(1);

        if (source instanceof WidgetPreview) {
            Node originalWidget = ((WidgetPreview) source).getPreviewImage();
            ItemInfo2 itemInfo2 = (ItemInfo2) ((WidgetPreview) source).getSource();
            cloned = originalWidget.clone();
            if (itemInfo2.itemType == 4) {
                int iconSize = (Integer) AppConfig.getInstance().get("icon_size");
                // Widget previews of itemType 4 are scaled to span times icon size, e.g. span 3
                // with icon size 48 over a 288-wide image gives 0.5.
                cloned.setScale(itemInfo2.spanX * iconSize / originalWidget.getWidth());
            }
        } else {
            cloned = source.clone();
        }

        ViewSnapshot result = new ViewSnapshot(cloned);
        Pixmap image = result.toPixmap(true);
        result.dispose();

        // Visibility and opacity are restored right after the snapshot, before any outline
        // drawing.
        source.setVisible(sourceWasVisible);
        source.setOpacity(originalOpacity);

        if (dragCanvas == null) {
            dragCanvas = new Canvas();
        }

        if (outlineRenderer == null) {
            HSLauncher activity = (HSLauncher) AppContext.contextHolder.getContext();
            outlineRenderer = OutlineRenderer.create(activity);
        }

        Canvas canvas = dragCanvas;
        OutlineRenderer renderer = outlineRenderer;
        if (renderer != null) {
            Bitmap srcBitmap = UIBitmapUtils.pixmapToBitmap(image, true);
            canvas.setBitmap(srcBitmap);
            renderer.render(srcBitmap, canvas, -1, -1, true);
            canvas.setBitmap(null);
            image = UIBitmapUtils.bitmapToPixmap(srcBitmap, true);
        }

        PixmapTextureData texture = new PixmapTextureData(image, null, false, true);
        ManagedTexture drawable = new ManagedTexture(texture);

        return new Sprite(drawable);
    }

    protected Node createDragPreview(Node source) {
        // Like createDragOutline without snapshot or outline: an HSSmartWidgetView gets an empty
        // Node, a widget preview a scaled clone of its image, anything else a clone of itself.
        Node cloned = null;

        boolean sourceWasVisible = source.isVisible();
        float originalOpacity = source.getOpacity();

        source.setVisible(true);
        source.setOpacity(1);

        boolean isWidgetPreview = source instanceof WidgetPreview;
        boolean isLauncherWidget = source instanceof HSSmartWidgetView;

        if (isLauncherWidget) {
            cloned = new Node();
        } else if (isWidgetPreview) {
            Node originalWidget = ((WidgetPreview) source).getPreviewImage();
            ItemInfo2 itemInfo2 = (ItemInfo2) ((WidgetPreview) source).getSource();
            cloned = originalWidget.clone();
            if (itemInfo2.itemType == 4) {
                int iconSize = (Integer) AppConfig.getInstance().get("icon_size");
                cloned.setScale(itemInfo2.spanX * iconSize / originalWidget.getWidth());
            }
        } else {
            cloned = source.clone();
        }

        source.setVisible(sourceWasVisible);
        source.setOpacity(originalOpacity);

        return cloned;
    }

    protected void showWidgetResize(HSLauncher launcher, ItemInfoNode widget, CellLayout2 layout) {
        // Adds a resize frame for widget on top of the drag layer and lays it out at once.
        WidgetResizeView resizeView = new WidgetResizeView(launcher, widget, layout);
        dragController.addChild(resizeView);
        resizeView.updateLayout(true);
    }

    /**
     * Distance from the bottom of the pager to the bottom of its pages, which sit centred on the
     * cross offset (or on the middle when it is -1).
     */
    public float getBottomInset() {
        // E.g. height 800 with no cross offset and page height 600 give 400 - 300 = 100.
        float centerY = crossOffsetY == -1.0f ? getHeight() * 0.5f : crossOffsetY;
        return centerY - pageHeight * 0.5f;
    }

    protected float getScrollFraction() {
        // Maps the content offset to 0..1, 0 at the first page and 1 at the last, and 0 with fewer
        // than two pages. Without looping it is clamped, e.g. 4 pages 300 wide with spacing 20
        // give maxScroll 960, so offset -480 is 0.5.
        float fraction = 0.0f;

        if (pageCount > 1) {
            float scrollX = -contentOffsetX;
            float maxScroll = (pageCount - 1) * (pageWidth + pageSpacing);

            if (looping) {
                float loopPoint = -(pageWidth + pageSpacing);
                float loopOffset = maxScroll + (pageWidth + pageSpacing);

                // 循环滚动时把偏移量折回到一个周期内
                while (scrollX > loopOffset) {
                    scrollX -= loopOffset;
                }
                while (scrollX < loopPoint) {
                    scrollX += loopOffset;
                }

                fraction = scrollX / maxScroll;

                // Past the last page the fraction falls from 1 to 0 within one page step, e.g.
                // scrollX 1120 in the example gives 1 - (1120/960 - 1) * 3 = 0.5; before the first
                // page it rises from 0 to 1 the same way.
                if (fraction > 1.0f) {
                    fraction = 1.0f - (fraction - 1.0f) * (pageCount - 1);
                } else if (fraction < 0.0f) {
                    fraction = -fraction * (pageCount - 1);
                }
            } else {
                fraction = MathUtil.clampFloat(scrollX / maxScroll, 0.0f, 1.0f);
            }

        }

        return fraction;
    }

    protected void setupWallpaper(HSLauncher launcher) {
        // Applies the wallpaper picker's saved settings through WallpaperManager, using the
        // launcher's resources and window manager.
        SharedPreferences prefs = launcher.getSharedPreferences(WallpaperCropActivity.getPreferencesName(), 0);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(launcher);
        WallpaperPickerActivity.applyWallpaperConfig(launcher.getResources(),
                prefs, launcher.getWindowManager(), wallpaperManager);
    }

    /**
     * Turns the scroll fraction into a wallpaper x offset in 0..1, sent through the workspace
     * model with y fixed at 0.5. When the page count changes, the offset eases over 250 ms on a
     * decelerating curve instead of jumping.
     */
    class WallpaperScroller {

        private final int animDuration = 250;
        /**
         * Lower bound for the divisor, so with 3 or fewer page gaps the wallpaper moves as if
         * there were 3; e.g. 3 pages cover offsets 0 to 2/3.
         */
        private final int minScreens = 3;

        float currentOffset;
        float targetOffset;
        float animStart;
        long animStartTime;
        boolean animating;
        int lastScreenCount;
        Interpolator interpolator;

        public WallpaperScroller() {
            // Starts centred with no animation, so the first update jumps to targetOffset.
            this.currentOffset = 0.5f;
            this.targetOffset = 0.0f;
            this.interpolator = new DecelerateInterpolator(1.5f);
        }

        public float getOffset() {
            return currentOffset;
        }

        public void setOffset(float offset) {
            // Targets are clamped to 0..1, e.g. 1.2 becomes 1.
            targetOffset = Math.max(0.0f, Math.min(offset, 1.0f));

            // The first count seen is only recorded; each later change animates from the current
            // offset.
            if (getPageCount() != lastScreenCount) {
                if (lastScreenCount > 0) {
                    startAnimation();
                }
                lastScreenCount = getPageCount();
            }
        }

        public boolean updateScroll() {
            // During an animation it interpolates from animStart by elapsed time over 250 ms, e.g.
            // at 125 ms DecelerateInterpolator(1.5) gives 1 - 0.5^3 = 0.875 of the way. It returns
            // whether the offset moved by more than 1e-7.
            float oldOffset = currentOffset;

            if (animating) {
                long timeElapsed = System.currentTimeMillis() - animStartTime;

                float offset = interpolator.getInterpolation(timeElapsed / 250.0f);

                currentOffset = animStart + (targetOffset - animStart) * offset;
                animating = timeElapsed < 250L;
            } else {
                currentOffset = targetOffset;
            }

            return Math.abs(oldOffset - currentOffset) > 1e-7f;
        }

        public void syncWallpaperOffset() {
            // Recomputes the offset from the live scroll position before sending it.
            final float offset = computeOffset();
            Workspace.this.wallpaperScroller.setOffset(offset);

            sendWallpaperOffset();
        }

        public void scrollToFraction(float fraction) {
            // Same formula as computeOffset but with the fraction given, e.g. 6 pages at 0.5 give
            // 5 * 0.5 / 5 = 0.5.
            int numScreens = Math.max(minScreens, pageCount - 1);
            float offset = (pageCount - 1) * fraction / numScreens;
            Workspace.this.wallpaperScroller.setOffset(offset);

            sendWallpaperOffset();
        }

        public void snapToTarget() {
            // Jumps the shown offset straight to the target.
            currentOffset = targetOffset;
        }

        private void sendWallpaperOffset() {
            // updateScroll runs even without a window token, so the offset keeps advancing. A send
            // happens only when the offset moved and a token exists, followed by the step update;
            // IllegalArgumentException from the model is logged.
            IBinder token = null;

            HSLauncher activity = (HSLauncher) AppContext.contextHolder.getContext();
            if (activity != null) {
                token = activity.getWindow().getDecorView().getWindowToken();
            }

            if (updateScroll() && token != null) {
                try {
                    Workspace.this.model.setOffsets(token, Workspace.this.wallpaperScroller.getOffset(), 0.5f);
                    updateWallpaperSteps();
                } catch (IllegalArgumentException ex) {
                    Log.e("HSWorkspace", "Error updating wallpaper offset: " + ex);
                }
            }
        }

        private float computeOffset() {
            // Uses the same divisor as scrollToFraction so both paths give the same offset for one
            // scroll position.
            final float progress = getScrollFraction();
            int numScreens = Math.max(minScreens, pageCount - 1);
            return (pageCount - 1) * progress / numScreens;
        }

        private void startAnimation() {
            animating = true;
            animStart = currentOffset;
            animStartTime = System.currentTimeMillis();
        }

        private void updateWallpaperSteps() {
            // One step per page gap, with at least one gap, e.g. 5 pages give steps of 0.25 and 1
            // page a step of 1.
            Workspace.this.model.setOffsetSteps(1.0f / Math.max(1, getPageCount() - 1), 1.0f);
        }

    }

    /**
     * Options read from a property list: readFrom falls back per key to a default, and to every
     * default when the list is null.
     */
    public static class WorkspaceParams {
        public int dragOutlineType;
        public boolean transLoopback;
        public boolean supportsAppWidget;
        public boolean supportsWallpaper;
        public int containerId;
        public int transEffect;

        @Override
        public Object clone() {
            return copy();
        }

        protected WorkspaceParams() {
        }

        public WorkspaceParams(PropertyList properties) {
            readFrom(properties);
        }

        public WorkspaceParams copy() {
            return (WorkspaceParams) copyInto(null);
        }

        public Object copyInto(ValueHolder copy) {
            // Writes every field into the holder's value when it has one, else into a new
            // instance, and returns the instance written.
            WorkspaceParams c;
            if (copy != null && copy.value != null) {
                c = (WorkspaceParams) copy.value;
            } else {
                c = new WorkspaceParams();
                new ValueHolder(c);
            }
            c.transLoopback = transLoopback;
            c.supportsAppWidget = supportsAppWidget;
            c.supportsWallpaper = supportsWallpaper;
            c.containerId = containerId;
            c.transEffect = transEffect;
            c.dragOutlineType = dragOutlineType;
            return c;
        }

        protected void readFrom(PropertyList properties) {
            if (properties != null) {
                // Each value is cast to Boolean or Integer, so a property stored with another type
                // fails here.
                transLoopback = (Boolean) properties.getOrDefault("trans_loopback", true);
                supportsAppWidget = (Boolean) properties.getOrDefault("supports_appwidget", true);
                supportsWallpaper = (Boolean) properties.getOrDefault("supports_wallpaper", true);
                containerId = (Integer) properties.getOrDefault("container_id", -100);
                transEffect = (Integer) properties.getOrDefault("trans_effect", 12);
                dragOutlineType = (Integer) properties.getOrDefault("drag_outline_type", 1);
            } else {
                // Defaults match the per-key ones above; outline type 1 picks createDragPreview in
                // transform2.
                transLoopback = true;
                supportsAppWidget = true;
                supportsWallpaper = true;
                containerId = -100;
                transEffect = 12;
                dragOutlineType = 1;
            }
        }
    }

}
