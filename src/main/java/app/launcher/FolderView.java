/*
 * Shows an open launcher folder as a full-screen scrolling panel. It has an editable title header,
 * a grid of the folder's shortcuts that can be reordered by dragging, and an optional panel of
 * recommended apps that a push host fills in pages. bindFolderInfo must run after construction,
 * because it builds the header and binds the items. Shortcuts are kept packed in reading order,
 * starting at the top row (highest y). Every position change is written back through HSModel. Drag
 * callbacks share the hover and edge timers and the pendingItem/draggedItem state, and onDrop
 * clears them at the end of each drag.
 */
package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.venus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.graphics.Texture;

/**
 * Acts as the title field's edit listener and the scroll listener of its own scroll container, so
 * both kinds of callback land on this same instance.
 */
public class FolderView extends BaseFolderView implements EditableLabel.EditListener,
        ScrollContainer.ScrollListener {
    /**
     * Vertical padding in pixels, scaled by screen density. For example, 15 at density 3 gives 45
     * px. It is used above the push grid and as extra headroom under the item grid.
     */
    private final static float topInset = 15 * AppContext.graphics.getDensity();
    private final static BitmapFontRenderer titleStyle = new BitmapFontRenderer();

    static {
        // The shared renderer keeps titles on one line and cuts long ones with a two-dot ellipsis
        // instead of wrapping.
        titleStyle.setWrapWhitespace(false);
        titleStyle.setEllipsize(true, "..");
    }

    /**
     * Static, so every folder instance shares it. It is filled once from resources in initLayout
     * and compared with the folder title to tell a default-named folder from a renamed one.
     */
    private static String folderName;
    /**
     * Also static and shared: the current placeholder/hint text. It is overwritten by whichever
     * folder last built its header, opened, or finished editing.
     */
    private static String hintText;
    /**
     * Texture atlas loaded lazily by loadImage and shared by all instances.
     */
    static ResourcePack backgroundPack;
    ExpandableList scroller;
    AppItemInfo folderInfo;
    private TextLabel.LabelStyle titleStyleConfig;
    /**
     * Maximum item count, columns × rows from the style. For example, 4 × 4 gives 16. isFull
     * compares against it.
     */
    private int capacity;
    private float headerHeight;
    TouchLayer headerPanel;
    private float iconSize;
    private float labelGap;
    /**
     * Pending 0.25 s task started when the drag hovers over a new cell. It is cancelled whenever
     * the drag moves again, leaves, or ends.
     */
    private TimerCallback hoverTask;
    /**
     * Pending 0.8 s task started when the drag reaches a side edge. Depending on where it was
     * scheduled, it holds either an EdgeCloseTask or an EdgeExitTask.
     */
    private TimerCallback edgeTask;
    private int columns;
    private float scrollMargin;
    private ColorLayer leftShadow;
    private ColorLayer rightShadow;
    TouchLayer titleArea;
    EditableLabel titleField;
    private TouchLayer settingsButton;
    CellLayout2 itemGrid;
    private CellLayout2 pushGrid;
    /**
     * Horizontal thresholds 30 dp in from each side of the item grid. A drag proxy beyond them
     * counts as hovering an edge.
     */
    private float rightEdge;
    private float leftEdge;
    /**
     * One cell height. The auto-scroll duration is measured in these units.
     */
    private float viewHeight;
    private boolean pendingOpen;
    /**
     * Set whenever the grid's contents change, so the next getItems rebuilds cachedItems instead
     * of returning the stale list.
     */
    private boolean listDirty;
    /**
     * The folder item currently being dragged out of this grid. removeItem ignores it, and
     * onItemDropped recognises it when it comes back.
     */
    FolderItemInfo pendingItem;
    ShortcutView draggedItem;
    DragController callback;
    HSLauncher launcher;
    RefreshScrollContainer scrollView;
    private StickyContainer pushPanel;
    PressableNode loadMoreView;

    private StickyContainer gridContainer;
    private boolean suppressAutoOpen;
    private boolean itemRelocated;
    boolean dragActive;
    /**
     * Grid cell under the current drag point. lastHoverCell keeps the previous value, so the hover
     * timer restarts only when the cell changes.
     */
    int[] hoverCell = new int[2];
    private int[] lastHoverCell = new int[2];
    private float[] dragPoint = new float[2];
    /**
     * Target cell that onItemDropped uses when a dragged item is dropped back into this folder.
     */
    int[] dropCell = new int[2];
    boolean dragCanceled;
    DragDropLayer folderListener;
    private int rows;
    private boolean pendingRelayout;
    /**
     * Reused between calls. getItems clears and refills this same list, so callers must not keep
     * it across grid changes.
     */
    private ArrayList<ShortcutView> cachedItems = new ArrayList<ShortcutView>();
    boolean autoPush = false;
    /**
     * Views of recommended apps shown in the push grid, as opposed to the folder's own shortcuts
     * in itemGrid.
     */
    ArrayList<ShortcutView> folderItems = new ArrayList<ShortcutView>();
    private final Color2 textColor = new Color2();
    private boolean hoverEdge = false;
    boolean pushSupported = true;
    private boolean closeWhenEmpty = false;
    private InputListenerAdapter touchHandler;
    /**
     * Page index passed to the push host on each requestPushIcon call. animateOpen resets it to 0.
     */
    int pushIndex = 0;
    boolean pushBlocked = false;
    boolean pushInProgress = false;

    public FolderView(BaseFolderView.FolderViewCell layoutConfig, BaseFolderView.FolderViewStyle viewStyle) {
        // The touch adapter is created before initLayout so it exists when setOnTouchListener
        // installs it at the end.
        touchHandler = new FolderTouchAdapter(this);
        initLayout(layoutConfig, viewStyle);
        enableTouch();
        setOnTouchListener(touchHandler);
    }

    @Override
    public void setFolderListener(DragDropLayer dragListener) {
        folderListener = dragListener;
    }

    @Override
    public boolean isFull() {
        // Uses views actually placed in the grid, not folderInfo.items. Items that failed to bind
        // do not count toward capacity.
        return getItemCount() >= capacity;
    }

    public int getItemCount() {
        return itemGrid.getContainer().getChildrenCount();
    }

    public CellLayout2 getItemGrid() {
        return itemGrid;
    }

    /**
     * Rebuilds the list only when it is dirty. It walks rows from the highest y down and columns
     * left to right, so the list is in visual reading order. For example, with 4 columns and 5
     * items packed by sortItems, row 3 gives four views and row 2 gives one.
     */
    public ArrayList<ShortcutView> getItems() {
        if (listDirty) {
            cachedItems.clear();
            for (int y = itemGrid.getRows() - 1; y >= 0; --y) {
                for (int x = 0; x < itemGrid.getColumns(); ++x) {
                    ShortcutView view = (ShortcutView) itemGrid.getCell2(x, y);
                    if (view != null) {
                        cachedItems.add(view);
                    }
                }
            }
            listDirty = false;
        }
        return cachedItems;
    }

    private int getGridWidth() {
        return itemGrid.getContentWidth();
    }

    private int getContentWidth() {
        return getGridWidth();
    }

    /**
     * Scans every cell and matches by reference to the info object, not by id. It returns null
     * when no view holds that exact instance.
     */
    private ShortcutView findItemView(FolderItemInfo itemInfo) {
        for (int y = 0; y < itemGrid.getRows(); ++y) {
            for (int x = 0; x < itemGrid.getColumns(); ++x) {
                ShortcutView view = (ShortcutView) itemGrid.getCell2(x, y);
                if (view != null && view.getItemInfo() == itemInfo) {
                    return view;
                }
            }
        }
        return null;
    }

    @Override
    public void showItem(FolderItemInfo itemInfo) {
        ShortcutView view = findItemView(itemInfo);
        if (view != null) {
            view.setVisible(true);
        }
    }

    @Override
    public void hideItem(FolderItemInfo itemInfo) {
        ShortcutView view = findItemView(itemInfo);
        if (view != null) {
            view.setVisible(false);
        }
    }

    @Override
    public boolean canReceiveDrag() {
        return true;
    }

    @Override
    public void onDragCancelled() {
    }

    /**
     * Final step of a drag that involved this folder. Before returning, it resets all drag state
     * and persists the current item order.
     */
    @Override
    public void onDrop(DropReceiver provider, DragState dragInfo, boolean animate, boolean canceled) {
        hideEdges();
        // While an uninstall is pending, the whole drop is stored in deferredUpdate and replayed
        // later. The drag state is left untouched until then.
        if (uninstalling) {
            AppContext.app.log("HSFolderViewCL", "Deferred handling drop because waiting for uninstall.");
            deferredUpdate = new DeferredFolderUpdate(this, provider, dragInfo, animate, canceled);
            return;
        }

        // The grid is first resized to the model's count and the model positions are compacted, so
        // later steps see consistent cell numbers.
        updateItemCount(folderInfo.items.size());
        sortItems(folderInfo.items);
        boolean revert = deferredUpdate != null;
        // A cancel only counts as a real cancel when no deferred update exists, or when a removal
        // is pending alongside it.
        boolean dropCanceled = canceled && (!revert || removalPending);
        if (dropCanceled) {
            // A one-item folder whose auto-open was postponed during the drag (see
            // onCloseFinished) is opened now. This happens only if the drag never moved.
            if (pendingOpen && !dragCanceled) {
                autoOpenFirstItem();
            }
        } else if (AppContextHolder.getInstance().isReady()) {
            updateItemCount(getItemCount());
            callback.onDrop(dragInfo);
        } else {
            // If the holder is not ready yet, the drop hand-off is posted to run later instead of
            // calling the callback now.
            AppContext.app.postRunnable(new PostDropTask(this, dragInfo));
        }
        fadeInHeaderIfNeeded();
        // For drops that came from another provider, the edge timer is cancelled. The disposed
        // check avoids unscheduling on a torn-down node. A non-cancelled drop also suppresses the
        // next automatic open in onCloseFinished.
        if (provider != this && edgeTask != null) {
            if (!disposed) {
                unschedule(edgeTask);
            }
            edgeTask = null;
            if (!dropCanceled) {
                suppressAutoOpen = true;
            }
        }
        if (hoverTask != null) {
            unschedule(hoverTask);
            hoverTask = null;
        }
        pendingOpen = false;
        dragActive = false;
        dragCanceled = false;
        pendingItem = null;
        draggedItem = null;
        itemRelocated = false;
        saveItemOrder();
    }

    @Override
    public void onDragMoved() {
        if (dragActive) {
            dragCanceled = true;
        }
    }

    @Override
    public boolean acceptsDrops() {
        return true;
    }

    @Override
    public DropReceiver findDropTarget(DragState dragInfo) {
        return null;
    }

    @Override
    public void onDragExit(DragState ds) {
        // Setting the last hover cell to -1, which no real cell can equal, makes the next
        // onDragOver always restart the hover timer.
        lastHoverCell[0] = -1;
        lastHoverCell[1] = -1;
        hoverEdge = false;
        if (edgeTask != null) {
            unschedule(edgeTask);
            edgeTask = null;
        }
    }

    @Override
    public void onDragOver(DragState ds) {
        int dir;
        Node dragNode = ds.proxyNode;
        // toWorldPoint fills the reused dragPoint array, so no array is allocated per move. The
        // point is then taken into this view's space for the scroll checks, and into the grid's
        // space in place for the cell lookup below.
        dragPoint = toWorldPoint(dragNode, dragPoint);
        float[] localCoord = convertToNodeSpace(dragPoint[0], dragPoint[1]);
        itemGrid.convertToNodeSpace(dragPoint);
        // auto-scroll while the dragged item is near the top or bottom edge
        if (scrollView.isVerticalEnabled()) {
            // Within half a cell of the top scrolls toward scroll position 0, and within half a
            // cell of the bottom scrolls toward the maximum. In between, any running scroll tween
            // is stopped.
            if (localCoord[1] >= getHeight() - itemGrid.getCellHeight() / 2) {
                dir = -1;
            } else if (localCoord[1] <= itemGrid.getCellHeight() / 2) {
                dir = 1;
            } else {
                dir = 0;
            }
            if (dir == 0) {
                // The same tag marks the auto-scroll tween, so it can be found here and by the
                // edge handlers and stopped.
                if (getActionByTag(-45056) != null) {
                    stopActionByTag(-45056);
                }
            } else if (getActionByTag(-45056) == null) {
                float scrollY = scrollView.getScrollY();
                float destY = dir == -1 ? 0 : scrollView.getContentHeight() - scrollView.getHeight();
                float deltaY = Math.abs(destY - scrollY);
                // The duration is half a second per cell of distance. For example, scrolling 600
                // px with 200 px cells takes 0.5 × 600 / 200 = 1.5 s. A tween already running
                // under the tag is left alone rather than restarted.
                float seconds = 0.5f * deltaY / viewHeight;
                PropertyTween scrollAction = PropertyTween.create(seconds, null, null, scrollY, destY, new AutoScrollEnd(this));
                scrollAction.setTag(-45056);
                runAction(scrollAction);
            }
        }
        // The first move past either edge shows the shadows and starts the 0.8 s edge timer. It
        // also cancels the cell-hover timer and the auto-scroll, so they do not fire while the
        // drag sits at the edge.
        if ((dragNode.getX() < leftEdge || dragNode.getX() > rightEdge) && !hoverEdge) {
            showEdges();
            hoverEdge = true;
            if (edgeTask != null) {
                unschedule(edgeTask);
                edgeTask = null;
            }
            edgeTask = new EdgeCloseTask(this);
            scheduleOnce(edgeTask, 0.8f);
            if (hoverTask != null) {
                unschedule(hoverTask);
                hoverTask = null;
            }
            if (getActionByTag(-45056) != null) {
                stopActionByTag(-45056);
            }
        } else {
            // Returning strictly inside both edges clears the edge state. The shadows are hidden
            // only if an edge timer was actually pending.
            if (dragNode.getX() > leftEdge && dragNode.getX() < rightEdge) {
                hoverEdge = false;
                if (edgeTask != null) {
                    unschedule(edgeTask);
                    edgeTask = null;
                    hideEdges();
                }
            }
            // The cell under the point is found in grid coordinates. A changed cell restarts the
            // 0.25 s hover timer, so the timer fires only after the drag rests on one cell.
            hoverCell = itemGrid.findSpotFree((int) dragPoint[0], (int) dragPoint[1], 1, 1, hoverCell);
            if (hoverCell[0] != lastHoverCell[0] || hoverCell[1] != lastHoverCell[1]) {
                if (hoverTask != null) {
                    unschedule(hoverTask);
                    hoverTask = null;
                }
                hoverTask = new HoverScrollTask(this);
                scheduleOnce(hoverTask, 0.25f);
                lastHoverCell[0] = hoverCell[0];
                lastHoverCell[1] = hoverCell[1];
            }
        }
    }

    @Override
    public void onDragOutside(DragState dragInfo) {
        hoverEdge = false;
        if (dragInfo.proxyNode.getX() < leftEdge || dragInfo.proxyNode.getX() > rightEdge) {
            if (!dragInfo.ended) {
                if (edgeTask != null) {
                    unschedule(edgeTask);
                    edgeTask = null;
                }
                edgeTask = new EdgeExitTask(this);
                scheduleOnce(edgeTask, 0.8f);
            }
            if (hoverTask != null) {
                unschedule(hoverTask);
                hoverTask = null;
            }
            if (getActionByTag(-45056) != null) {
                stopActionByTag(-45056);
            }
        }
    }

    @Override
    public boolean canDragItem(DragState ds) {
        // Accepts only item types 0 and 1, and only while the grid has room below capacity.
        int type = ((ItemInfo2) ds.data).itemType;
        return (type == 0 || type == 1) && !isFull();
    }

    @Override
    public void onItemDropped(DragState ds) {
        FolderItemInfo item;
        // App entries are turned into single-cell shortcuts. Folder items are used as they are.
        if (ds.data instanceof AppInfo) {
            item = ((AppInfo) ds.data).toShortcut();
            item.spanX = 1;
            item.spanY = 1;
        } else {
            item = (FolderItemInfo) ds.data;
        }
        // The dragged item coming back into this folder: its existing view is put back at dropCell
        // and the grid is regrown. itemRelocated makes addItem return early, so no second view is
        // bound for it.
        if (item == pendingItem) {
            FolderItemInfo droppedItem = (FolderItemInfo) draggedItem.getItemInfo();
            droppedItem.cellX = dropCell[0];
            droppedItem.cellY = dropCell[1];
            draggedItem.setLayoutParams(droppedItem.cellX, droppedItem.cellY, 1, 1);
            itemGrid.addCell(draggedItem, draggedItem.getZOrder(), draggedItem.getName(), true);
            listDirty = true;
            resizeGrid(getItemCount());
            itemRelocated = true;
            // The proxy animates to the re-added view's position, converted to world space. It
            // moves over 0.25 s and then scales back to the drag node's scale over another 0.25 s,
            // and DropAnimEnd runs when the sequence finishes.
            float[] location = new float[]{draggedItem.getX(), draggedItem.getY()};
            itemGrid.convertToWorldSpace(location);
            ds.animateReturn = true;
            SequenceAction action = SequenceAction.sequence(
                    MoveToAction.to(0.25f, location[0], location[1]),
                    ScaleTo.create(0.25f, ds.dragNode.getScale()));
            action.addListener(new DropAnimEnd(this, draggedItem));
            ds.proxyNode.runAction(action);
        }
        if (edgeTask != null) {
            unschedule(edgeTask);
            edgeTask = null;
        }
        // The model is updated for every dropped item, relocated or new.
        folderInfo.addItem(item);
    }

    @Override
    public void onDragComplete(DragState ds, Vector2 dropPoint) {
    }

    @Override
    public void addItem(FolderItemInfo itemInfo) {
        listDirty = true;
        if (itemRelocated) {
            return;
        }
        if (!placeItem(itemInfo)) {
            updateItemCount(getItemCount() + 1);
            placeItem(itemInfo);
        }
        bindItem(itemInfo);
        HSModel.saveItem(launcher, itemInfo, folderInfo.id, 0L, itemInfo.cellX, itemInfo.cellY);
    }

    @Override
    public void removeItem(FolderItemInfo itemInfo) {
        listDirty = true;
        // The item being dragged out keeps its view, because onItemDropped may still put it back.
        if (itemInfo == pendingItem) {
            return;
        }
        ShortcutView view = findItemView(itemInfo);
        if (view != null) {
            itemGrid.removeCell(view);
            view.dispose();
        }
        // While this view runs actions (for example an open or close animation), the resize is
        // deferred through pendingRelayout to onCloseFinished.
        if (getNumberOfRunningActions() != 0) {
            pendingRelayout = true;
        } else {
            updateItemCount(getItemCount());
        }
        if (getItemCount() <= 1 && closeWhenEmpty) {
            autoOpenFirstItem();
        }
    }

    @Override
    public void onTitleChanged(CharSequence title) {
        HSModel.updateItem(launcher, folderInfo);
    }

    @Override
    public void onClose() {
        if (folderInfo != null && folderInfo.items.size() == 0 && closeWhenEmpty) {
            HSModel.deleteItem((Context) AppContext.contextHolder.getContext(), (ItemInfo2) folderInfo);
            removeFromParent();
            return;
        }
        sortItems(folderInfo.items);
        callback.addWidget(folderInfo);
    }

    @Override
    public AppItemInfo getFolderInfo() {
        return folderInfo;
    }

    @Override
    public void setFolderCallback(DragController controller) {
        callback = controller;
    }

    @Override
    public void bindFolderInfo(AppItemInfo itemInfo) {
        folderInfo = itemInfo;
        ArrayList<FolderItemInfo> items = itemInfo.items;
        ArrayList<FolderItemInfo> itemsToRemove = new ArrayList<FolderItemInfo>();
        buildHeader();
        updateItemCount(items.size());
        sortItems(items);
        int boundCount = 0;
        for (int i = 0; i < items.size(); ++i) {
            FolderItemInfo item = items.get(i);
            // Failures are only collected inside the loop. Removing them here would shift the
            // indexes the loop is walking and skip items.
            if (!bindItem(item)) {
                itemsToRemove.add(item);
            } else {
                ++boundCount;
            }
        }

        // The grid is resized again using only the items that actually got a view.
        updateItemCount(boundCount);

        for (FolderItemInfo item : itemsToRemove) {
            folderInfo.removeItem(item);
            HSModel.deleteItem(launcher, item);
        }

        listDirty = true;
        // From here on, this view receives the model's add and remove notifications.
        folderInfo.addListener(this);
        refreshItemStates();
    }

    public void buildHeader() {
        // A title different from the shared default name is shown as real text. A default-named
        // folder gets an empty field with the resource hint instead.
        if (!folderName.contentEquals(folderInfo.title)) {
            titleField = new EditableLabel(folderInfo.title.toString(), titleStyleConfig, titleStyle);
            hintText = (String) folderInfo.title;
        } else {
            Resources resources = launcher.getResources();
            titleField = new EditableLabel("", titleStyleConfig, titleStyle);
            hintText = resources.getString(R.string.folder_hint_text);
        }
        titleField.setText2(hintText);
        headerPanel = new TouchLayer();
        // The header height is the top padding plus the label gap plus the title field height. The
        // settings button is a square of that height, hidden, at the right end.
        headerPanel.setSize(getWidth(), headerHeight + labelGap + titleField.getHeight());
        headerPanel.enableTouch();

        ResourcePack.AtlasRegion blackBgImage = loadImage("folderview_cl_black_bg");
        Sprite blackBg = new Sprite(blackBgImage);
        blackBg.setSize(headerPanel.getSize());
        blackBg.setPosition(blackBg.getOrigin2D());
        headerPanel.addChild(blackBg);

        ResourcePack.AtlasRegion startImage = loadImage("folderview_cl_setting");
        Sprite startBtn = new Sprite(startImage);
        startBtn.setSize(headerPanel.getHeight(), headerPanel.getHeight());
        startBtn.setPosition(startBtn.getOrigin2D());

        settingsButton = new TouchLayer();
        settingsButton.setVisible(false);
        settingsButton.setSize(startBtn.getSize());
        settingsButton.addChild(startBtn);
        settingsButton.setPosition(headerPanel.getWidth() - settingsButton.getWidth(), 0);
        headerPanel.addChild(settingsButton);

        titleField.setCursorColor(textColor);
        titleField.setPlaceholder(hintText);
        titleField.setListener(this);

        titleArea = new TouchLayer();
        titleArea.setSize(headerPanel.getWidth() - settingsButton.getWidth(), headerPanel.getHeight());
        titleArea.enableTouch();
        headerPanel.addChild(titleArea);

        titleField.setPosition(titleArea.getWidth() / 2, titleArea.getHeight() / 2);
        titleField.setBoxSize(titleArea.getWidth(), titleField.getHeight());
        titleArea.addChild(titleField);
        titleArea.setOnTouchListener(new TitleTouchListener(this));
        // On API 16 and newer, the header and scroll area also leave room for the status bar,
        // using the launcher's reported height.
        if (Build.VERSION.SDK_INT >= 16) {
            headerPanel.setPosition(0, getHeight() - titleArea.getHeight() - launcher.getStatusBarHeight());
        } else {
            headerPanel.setPosition(0, getHeight() - titleArea.getHeight());
        }
        addChild(headerPanel);
        buildLoadMore();
        if (Build.VERSION.SDK_INT >= 16) {
            scrollView.setSize(getWidth(), getHeight() - headerPanel.getHeight() - launcher.getNavigationBarHeight() - launcher.getStatusBarHeight());
        } else {
            scrollView.setSize(getWidth(), getHeight() - headerPanel.getHeight() - launcher.getNavigationBarHeight());
        }
        scrollView.addContent(scroller);
        // The scroll content gets top padding equal to the viewport height, and the scroll area
        // sits just above the navigation bar.
        scroller.setTopPadding((int) scrollView.getHeight());
        scrollView.setPosition(0, launcher.getNavigationBarHeight());
    }


    private void buildLoadMore() {
        // Built once. Later calls leave the existing footer in place.
        if (loadMoreView == null) {
            Resources resources = launcher.getResources();
            Sprite spinner = new Sprite(loadImage("folderview_cl_loadmore"));
            spinner.setSize(20 * AppContext.graphics.getDensity(), 20 * AppContext.graphics.getDensity());

            TextLabel label = new TextLabel(resources.getString(R.string.folderview_push_update),
                    15 * AppContext.graphics.getDensity());

            loadMoreView = new LoadMoreView(this, spinner, label, resources);
            loadMoreView.setHeight(itemGrid.getCellHeight());

            float totalWidth = spinner.getWidth() + label.getWidth();
            // The spinner and label are centred together across the screen width. For example, on
            // a 1080 px screen with a 60 px spinner and a 300 px label, startX = (1080 − 360) / 2
            // = 360 and the label centre lands at 60 + 360 + 150 = 570.
            float startX = (AppContext.graphics.getWidth() - totalWidth) / 2.0f;

            spinner.setPosition(startX, loadMoreView.getHeight() / 2.0f);
            loadMoreView.addChild(spinner);

            label.setPosition(spinner.getWidth() + startX + label.getWidth() / 2.0f, loadMoreView.getHeight() / 2.0f);
            loadMoreView.addChild(label);

            scrollView.setFooterView(loadMoreView);
        }
    }

    @Override
    public void animateOpen() {
        UIStage.getInstance().setStageBlocked(true);
        setPosition(0, -getHeight());
        SequenceAction action = SequenceAction.sequence(
                FadeToAction.to(0.4f, 1.0f),
                MoveToAction.to(0.4f, 0, 0));
        action.addListener(new OpenAnimEnd(this));
        disableTouch();
        runAction(action);
        pushSupported = launcher.getPushHost().supportsPush();
        if (pushSupported) {
            buildPushPanel(itemGrid.getCellWidth(), itemGrid.getCellHeight());
            scrollView.setRefreshMode(2);
        } else {
            // Without push support the panel is taken out of the list and the refresh mode is set
            // to 0. With support, the panel is ensured present and mode 2 is used.
            if (scroller.containsItem(pushPanel)) {
                scroller.removeItem(pushPanel);
            }
            scrollView.setRefreshMode(0);
        }
        clearItemViews();
        pushBlocked = false;
        scrollView.setScrollY(0.0f);
        folderListener.addTarget(this);
        // Refreshes the shared hint to match this folder's current title, using the same
        // default-name test as buildHeader.
        if (!folderName.contentEquals(folderInfo.title)) {
            hintText = (String) folderInfo.title;
        } else {
            Resources r = launcher.getResources();
            hintText = r.getString(R.string.folder_hint_text);
        }
        pushIndex = 0;
        scroller.updateExpansion(0.0f, true);
    }

    @Override
    public void animateClose() {
        SequenceAction action = SequenceAction.sequence(
                FadeToAction.to(0.4f, 0.0f),
                MoveToAction.to(0.4f, 0, -getHeight()));
        disableTouch();
        runAction(action);
        clearItemViews();
        folderListener.removeTarget(this);
        action.addListener(new CloseAnimEnd(this));
    }

    @Override
    public void dispose() {
        super.dispose();
        if (folderInfo != null) {
            folderInfo.removeListener(this);
            folderInfo = null;
        }
        launcher = null;
        pendingItem = null;
        callback = null;
        folderListener = null;
        draggedItem = null;
        scroller = null;
        itemGrid = null;
        titleField = null;
        titleStyleConfig = null;
        hoverCell = null;
        lastHoverCell = null;
        dragPoint = null;
        dropCell = null;
        hoverTask = null;
        edgeTask = null;
        cachedItems = null;
        titleArea = null;
    }

    /**
     * Disposes every recommended item view and empties the list. layoutItems then rebuilds the
     * push grid as a single empty row.
     */
    private void clearItemViews() {
        if (!folderItems.isEmpty()) {
            for (ShortcutView v : folderItems) {
                v.removeFromParent();
                v.dispose();
            }
            folderItems.clear();
        }
        pushPanel.getTop2().setHeight(0);
        layoutItems();
    }

    @Override
    public boolean interceptRender(EditableLabel label) {
        return false;
    }

    @Override
    public boolean denyFocusAcquire(EditableLabel label) {
        Resources resources = launcher.getResources();
        if (hintText.equals(resources.getString(R.string.folder_hint_text))) {
            label.setText2(null);
            titleField.setPlaceholder((String) null);
        } else {
            label.setText2(hintText);
        }
        return false;
    }

    @Override
    public boolean denyFocusRelease(EditableLabel label) {
        if (label.getText2().length() > 0) {
            ((FolderView3) callback).setFolderName(label.getText2());
            folderInfo.setTitle(label.getText2());
            hintText = label.getText2();
        } else {
            Resources resources = launcher.getResources();
            ((FolderView3) callback).setFolderName(folderName);
            folderInfo.setTitle(folderName);
            folderInfo.title = folderName.toString();
            hintText = resources.getString(R.string.folder_hint_text);
        }
        titleField.setPlaceholder(hintText);
        return false;
    }

    @Override
    public boolean interceptInput(EditableLabel label, String input) {
        // Reports interception once the text already holds 20 or more characters, which is the
        // title length limit.
        return label.getText2().length() >= 20;
    }

    @Override
    public boolean interceptDelete(EditableLabel label, String input) {
        return false;
    }

    @Override
    public void onTextChanged(EditableLabel label) {
        // When the text is cleared, the empty name is passed on and the placeholder is removed, so
        // an empty field shows nothing.
        if (label.getText2().length() == 0) {
            ((FolderView3) callback).setFolderName(label.getText2());
            titleField.setPlaceholder((String) null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header exists only after buildHeader, so it is checked first. Any fade in progress
        // is cancelled and the header forced fully opaque.
        if (headerPanel != null) {
            headerPanel.stopAllActions();
            headerPanel.setOpacity(1.0f);
        }
    }

    @Override
    public void resetAfterPush() {
        // Clears drag tracking after a push action. pendingRelayout makes the next onCloseFinished
        // resize the grid.
        launcher.getLauncherApi().closePicker();
        pendingItem = null;
        draggedItem = null;
        itemRelocated = false;
        pendingRelayout = true;
    }

    /**
     * Reads sizes and text styling from the configuration and builds the item grid, scroll
     * container, list and shadows. The style's columns × rows only sets capacity, while the item
     * grid is always created as 4 × 4 cells.
     */
    private void initLayout(BaseFolderView.FolderViewCell layoutConfig, BaseFolderView.FolderViewStyle viewStyle) {
        iconSize = layoutConfig.nameTextSize;
        headerHeight = layoutConfig.nameTopPadding;
        labelGap = layoutConfig.nameBottomPadding;
        // Scroll margin is 1.2 times the configured name text size.
        scrollMargin = iconSize * 1.2f;
        columns = viewStyle.columns;
        rows = viewStyle.rows;
        capacity = columns * rows;
        titleStyleConfig = new TextLabel.LabelStyle();
        titleStyleConfig.fontName = viewStyle.textStyle.fontName;
        titleStyleConfig.fontSize = iconSize;
        titleStyleConfig.horizontalAlign = TextRenderer.HorizontalAlign.CENTER;
        titleStyleConfig.verticalAlign = TextRenderer.VerticalAlign.TOP;
        titleStyleConfig.boxSize.set(layoutConfig.baseWidth * 0.95f, 0.0f);
        titleStyleConfig.shadow.enabled = viewStyle.textStyle.shadowEnabled;
        titleStyleConfig.shadow.outlineR = viewStyle.textStyle.shadowOffsetX;
        titleStyleConfig.shadow.outlineG = viewStyle.textStyle.shadowOffsetY;
        titleStyleConfig.shadow.outlineWidth = viewStyle.textStyle.shadowBlur;
        titleStyleConfig.shadow.lineWidth = viewStyle.textStyle.shadowOpacity;
        titleStyleConfig.outline.enabled = viewStyle.textStyle.strokeEnabled;
        titleStyleConfig.outline.color.set(viewStyle.textStyle.strokeColor);
        titleStyleConfig.outline.opacity = viewStyle.textStyle.strokeSize;
        titleStyleConfig.color.set(viewStyle.textStyle.textColor);
        textColor.set(viewStyle.textStyle.cursorColor);
        int cellWidth = layoutConfig.baseWidth;
        int cellHeight = layoutConfig.baseHeight;
        // The item grid is four cells wide and four high, with no padding or gaps. For example,
        // 180 × 200 px cells give a 720 × 800 px grid.
        itemGrid = new CellLayout2(
                cellWidth * 4,
                cellHeight * 4,
                0, 0, 0, 0,
                4, 4,
                cellWidth, cellHeight,
                0, 0, 0, 0);
        scrollView = new RefreshScrollContainer();
        scrollView.setHorizontalEnabled(false);
        scrollView.setVerticalEnabled(true);
        scrollView.setScrollListener(this);
        scroller = new ExpandableList();
        scroller.setExpandMode(3);
        viewHeight = 1.0f * cellHeight;
        leftEdge = 30 * AppContext.graphics.getDensity();
        rightEdge = itemGrid.getWidth() - 30 * AppContext.graphics.getDensity();
        launcher = (HSLauncher) AppContext.contextHolder.getContext();
        Resources resources = launcher.getResources();
        StickyBody body = new StickyBody();
        body.setHeight(0);
        StickyTop top = new StickyTop();
        top.addChild(itemGrid);
        // The grid's container starts 2000 px tall with the grid pinned to its top. updateLayout
        // later sets the real height.
        top.setHeight(2000);
        itemGrid.setY(top.getHeight() - itemGrid.getHeight());
        gridContainer = new StickyContainer(body, top);
        scroller.addItem(gridContainer);
        buildPushPanel(cellWidth, cellHeight);
        enableTouch();
        // The static strings are loaded only by the first instance, and later instances reuse
        // them.
        if (folderName == null) {
            folderName = resources.getString(R.string.folder_name);
        }
        if (hintText == null) {
            hintText = resources.getString(R.string.folder_hint_text);
        }
        setHeight(AppContext.graphics.getHeight());
        addChild(scrollView);
        scrollView.setBounceY(cellHeight + topInset);
        // Both edge shadows are 3 dp wide white bars at 75% opacity, 80% of the view's height, and
        // hidden until a drag reaches an edge. The right one is a clone moved to the right edge.
        Color2 shadowColor = new Color2(1.0f, 1.0f, 1.0f, 0.75f);
        leftShadow = new ColorLayer(shadowColor);
        leftShadow.ignoreAnchorPointForPosition(false);
        leftShadow.setSize(3 * AppContext.graphics.getDensity(), getHeight() * 0.8f);
        leftShadow.setPosition(leftShadow.getOriginX(), getOriginY());
        leftShadow.setVisible(false);
        rightShadow = (ColorLayer) leftShadow.clone();
        rightShadow.setPosition(getWidth() - leftShadow.getOriginX(), getOriginY());
        addChild(leftShadow);
        addChild(rightShadow);
    }


    /**
     * Loads the shared atlas on first use and registers a BackgroundLoader with the application
     * listener's disposables. Later calls only look up the named region.
     */
    protected ResourcePack.AtlasRegion loadImage(String name) {
        if (backgroundPack == null) {
            backgroundPack = new ResourcePack(
                    AppContext.files.classpath("com/evvavo/launcher/framework/resources/folderview_cl_background.pack"));
            ((AppListenerBase) AppContext.app.getApplicationListener()).addDisposable(new BackgroundLoader(this));
        }
        return backgroundPack.findRegion(name);
    }

    /**
     * Scans the full installed-package list for an exact name match. A null context or any
     * exception from the package manager gives false.
     */
    private boolean isPackageInstalled(Context context, String targetPackage) {
        if (context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packInfos = pm.getInstalledPackages(0);
            for (PackageInfo pak : packInfos) {
                if (pak.packageName.equals(targetPackage)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Creates a view for the item and adds it at its saved cell. An occupied or out-of-range cell
     * is logged and the item is moved to the first free spot. It returns false when no spot is
     * free, and callers then drop the item.
     */
    public boolean bindItem(FolderItemInfo itemInfo) {
        HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
        if (launcher == null) {
            throw new RuntimeException("Context Null");
        }
        ShortcutView view = launcher.getLauncherApi().createShortcutView(folderInfo.id);
        view.setItem(itemInfo);
        view.enableTouch();
        view.setOnClickListener(new TouchHandler(this));
        view.setOnGestureListener(new GestureHandler2(this));
        if (itemGrid.getCell2(itemInfo.cellX, itemInfo.cellY) != null ||
                itemInfo.cellX < 0 || itemInfo.cellY < 0
                || itemInfo.cellX >= itemGrid.getColumns() || itemInfo.cellY >= itemGrid.getRows()) {
            AppContext.app.error("HSFolderViewCL", "Folder order not properly persisted during bind");
            if (!placeItem(itemInfo)) {
                return false;
            }
        }
        view.setLayoutParams(itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY);
        itemGrid.addCell(view, view.getZOrder(), view.getName(), true);
        return true;
    }

    public void loadItems(JSONArray imageList, boolean loadMore) {
        // The JSON handlers below only queue tasks through AppContext.app.postRunnable, so the
        // actual UI work runs in those tasks rather than on the calling thread.
        AppContext.app.postRunnable(new ListLoadTask(this, imageList, loadMore));
    }

    public void updateItems(JSONArray apps, int pi, String op) {
        AppContext.app.postRunnable(new TopImageLoader(this, pi, op, apps));
    }

    public void requestRefresh(int code, int error) {
        // Only queues the error task. The code and error values are not passed on.
        AppContext.app.postRunnable(new PushIconErrorTask(this));
    }

    public void requestPushIcon() {
        // Asks the push host for the page at pushIndex and marks a request in flight, which blocks
        // further automatic requests in onScrollEnd.
        AppContext.app.log("FolderViewCL", "requestPushIcon");
        PushHost host = launcher.getPushHost();
        host.requestPush(this, pushIndex);
        pushInProgress = true;
    }

    /**
     * Builds a recommendation view from one JSON entry. It returns null when any field is missing,
     * when the package is already installed, or when the entry is not of type "cpa" from table
     * "top_cp_item".
     */
    ShortcutView createRecommendItem(JSONObject obj) {
        try {
            String index = obj.getString("index");
            String table = obj.getString("table");
            String _id = obj.getString("id");
            String cType = obj.getString("cType");
            String title = obj.getString("title");
            String desc = obj.getString("desc");
            String pn = obj.getString("pn");
            if (isPackageInstalled(launcher, pn)) {
                return null;
            }
            if (cType.equals("cpa") && table.equals("top_cp_item")) {
                // The launch intent carries the package name both as its URI and as the "pn"
                // extra. removeItemsForPackage later matches on that extra.
                Intent intent = new Intent("evvavo.intent.action.SHORTCUT", Uri.parse(pn));
                intent.putExtra("table", table);
                intent.putExtra("_id", _id);
                intent.putExtra("cpType", cType);
                intent.putExtra("index", index);
                intent.putExtra("targetType", "folder_recommend");
                intent.putExtra("desc", desc);
                intent.putExtra("pn", pn);
                intent.addCategory("evvavo.intent.category.DOWNLOAD");
                IconCache iconCache = AppContextHolder.getInstance().getIconCache();
                FolderItemInfo itemInfo = new FolderItemInfo();
                itemInfo.setIconPixmap(iconCache.getDefaultIcon());
                itemInfo.icon = new Texture(iconCache.getDefaultIcon());
                itemInfo.title = title;
                itemInfo.intent = intent;
                ShortcutView view = launcher.getLauncherApi().createShortcutView(folderInfo.id);
                int[] pos = new int[2];
                // The cell is only a first guess from the push grid. layoutItems reassigns
                // positions for every view in folderItems.
                pushGrid.findFreeSpot(pos, itemInfo.spanX, itemInfo.spanY);
                itemInfo.cellX = pos[0];
                itemInfo.cellY = pos[1];
                view.setItem(itemInfo);
                view.setLayoutParams(itemInfo.cellX, itemInfo.cellY, itemInfo.spanX, itemInfo.spanY);
                view.setOnClickListener(new FolderTouchListener(this));
                return view;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Handles an install of the package named by the given item's component. Matching
     * recommendations are removed from the push grid and, if includeInGrid is set, a copy of the
     * item is added to the folder per match. Folder entries carrying the same "pn" extra are then
     * deleted from the model.
     */
    public void removeItemsForPackage(FolderItemInfo info, boolean includeInGrid) {
        ArrayList<ShortcutView> removeList = new ArrayList<ShortcutView>();
        String pn = info.getIntent().getComponent().getPackageName();
        for (int i = 0; i < folderItems.size(); i++) {
            ShortcutView v = folderItems.get(i);
            if (v.getItemInfo().getIntent().getStringExtra("pn").equals(pn)) {
                if (includeInGrid) {
                    FolderItemInfo item = new FolderItemInfo(info);
                    getFolderInfo().addItem(item);
                }
                removeList.add(v);
            }
        }
        // Views are removed after the scan, so the list walked by index is not shrunk mid-loop.
        for (ShortcutView v : removeList) {
            folderItems.remove(v);
            pushGrid.removeCell(v);
            v.dispose();
        }
        layoutItems();
        ArrayList<FolderItemInfo> folderItemList = getFolderInfo().items;
        ArrayList<FolderItemInfo> itemsToRemove = new ArrayList<FolderItemInfo>();
        // Folder items whose intent is null or lacks the extra give a null name and never match.
        for (FolderItemInfo fii : folderItemList) {
            Intent intent = fii.getIntent();
            String camPackageName = null;
            if (intent != null) {
                camPackageName = intent.getStringExtra("pn");
            }
            if (pn.equals(camPackageName)) {
                itemsToRemove.add(fii);
            }
        }
        for (FolderItemInfo fii : itemsToRemove) {
            getFolderInfo().removeItem(fii);
            HSModel.deleteItem(launcher, fii);
        }
    }

    /**
     * Rebuilds the push grid from folderItems. It sizes the grid to just enough rows and places
     * each view at the next free cell.
     */
    final void layoutItems() {
        pushGrid.removeAllCells();
        int itemCount = folderItems.size();
        int colums = pushGrid.getColumns();
        // Row count is the ceiling of items over columns, with at least one row. For example, 5
        // items in 4 columns give 2 rows, and 0 items give 1.
        int rows = itemCount % colums == 0 ? itemCount / colums : itemCount / colums + 1;
        rows = Math.max(rows, 1);
        pushGrid.setGridSize(colums, rows);
        pushGrid.setHeight(pushGrid.getContentHeight());
        pushGrid.getContainer().setHeight(pushGrid.getContentHeight());
        pushGrid.setY(topInset);
        // The panel's top section is the grid height plus topInset, because the grid sits topInset
        // above its bottom.
        pushPanel.getTop2().setHeight(pushGrid.getHeight() + topInset);
        for (ShortcutView view : folderItems) {
            FolderItemInfo item = (FolderItemInfo) view.getItemInfo();
            int[] pos = new int[2];
            pushGrid.findFreeSpot(pos, item.spanX, item.spanY);
            item.cellX = pos[0];
            item.cellY = pos[1];
            view.setItem(item);
            view.setLayoutParams(item.cellX, item.cellY, item.spanX, item.spanY);
            pushGrid.addCell(view, view.getZOrder(), view.getName(), true);
        }
    }

    /**
     * Writes the cell only when findFreeSpot succeeds. On failure, info keeps its old position.
     */
    protected boolean placeItem(FolderItemInfo info) {
        int[] pos = new int[2];
        if (itemGrid.findFreeSpot(pos, info.spanX, info.spanY)) {
            info.cellX = pos[0];
            info.cellY = pos[1];
            return true;
        }
        return false;
    }

    /**
     * Launches a tapped folder shortcut, passing its on-screen bounds as the intent's source
     * bounds.
     */
    protected void launchItem(Node node, TouchEvent event) {
        if (node instanceof ShortcutView) {
            HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
            if (launcher != null) {
                ItemInfo2 info = ((ShortcutView) node).getItemInfo();
                if (info instanceof FolderItemInfo) {
                    float worldPos[] = new float[2];
                    // Computes the node's top-left corner. It subtracts the anchor origin when the
                    // anchor counts for positioning, and otherwise adds the full height to the
                    // bottom-left.
                    if (!node.isIgnoreAnchorPointForPosition()) {
                        worldPos[0] = node.getX() - node.getOriginX();
                        worldPos[1] = node.getY() + node.getOriginY();
                    } else {
                        worldPos[0] = node.getX();
                        worldPos[1] = node.getY() + node.getHeight();
                    }
                    node.getParent().convertToWindowSpace(worldPos);
                    Intent intent = ((FolderItemInfo) info).intent;
                    Rect sourceBounds = new Rect(
                            (int) worldPos[0], (int) worldPos[1],
                            (int) (worldPos[0] + node.getWidth()), (int) (worldPos[1] + node.getHeight()));
                    intent.setSourceBounds(sourceBounds);
                    // Shortcut-style intents go to the launcher API together with the tapped node.
                    // All other intents are launched as items.
                    if (LauncherUtils.isShortcutIntent(intent)) {
                        launcher.getLauncherApi().handleIntent(intent, (TouchLayer) node);
                    } else {
                        launcher.launchItem(intent, info);
                    }
                }
            }
        }
    }


    /**
     * Begins dragging a folder item out of the grid. It returns false only on the path that starts
     * the lift animation, and every early exit returns true: no launcher, workspace not ready,
     * launcher busy, or no idle drag layer.
     */
    protected boolean onItemDragStart(final ShortcutView node, TouchEvent event, float worldX, float worldY) {
        if (launcher == null) {
            return true;
        }
        if (!launcher.isWorkspaceReady()) {
            return true;
        }
        if (!(launcher == null || !launcher.isBusy()) || folderListener == null
                || folderListener.isDragging()) {
            return true;
        }
        ItemInfo2 info = node.getItemInfo();
        if (info instanceof FolderItemInfo) {
            // The item's grandparent is taken as the grid. Its cell is freed before the drag so
            // the slot counts as empty.
            CellLayout2 grid = (CellLayout2) node.getParent().getParent();
            grid.releaseCell(node);
            folderListener.releaseTouch();

            // The item scales up to 1.1 over 0.15 s, and then ItemSelectionTask runs. The listener
            // is given the starting scale.
            Action action = Sequence.create(
                    ScaleToAction.to(0.15f, 1.1f),
                    CallbackAction2.create(new ItemSelectionTask(this, node, info)));
            float scale = node.getScale();
            node.setScale(scale);
            action.addListener(new ScaleTweenListener(this, node, scale));
            node.runAction(action);
            return false;
        }
        return true;
    }

    /**
     * Any change in item count goes through here: first the grid's rows are changed, then the
     * container heights and positions are recomputed.
     */
    private void updateItemCount(int count) {
        resizeGrid(count);
        updateLayout();
    }

    /**
     * Recomputes title width and item grid placement after a resize. The header branch relies on
     * pushGrid and pushPanel, which initLayout builds through buildPushPanel while pushSupported
     * is still true.
     */
    private void updateLayout() {
        float width = getContentWidth();
        float height = itemGrid.getContentHeight();
        if (titleArea != null) {
            titleArea.setWidth(width);
            if (titleField != null) {
                titleField.setX(titleArea.getWidth() / 2);
            }
        }
        if (headerPanel != null) {
            // The grid area is at least tall enough that the push body and one push row fill the
            // rest of the viewport. For example, with a 1500 px viewport, 200 px push cells and a
            // 40 px body, it is at least 1260. An 800 px grid plus 45 px inset (845) gives 1260.
            float desiredHeight = Math.max(topInset + height,
                    scrollView.getHeight() - pushGrid.getCellHeight() - pushPanel.getBody().getHeight());
            gridContainer.getTop2().setHeight(desiredHeight);
        }
        itemGrid.setHeight(itemGrid.getContentHeight());
        // The grid is re-pinned to the top of its container after its height changes.
        itemGrid.setY(gridContainer.getTop2().getHeight() - itemGrid.getHeight());
        itemGrid.updateGeometry();
    }

    /**
     * Sets the row count for count items, with at least four rows. For example, 9 items in 4
     * columns give 3 rows, raised to 4, and 17 give 5. It then repacks the views.
     */
    private void resizeGrid(int count) {
        int columns = itemGrid.getColumns();
        int rows = count % columns == 0 ? count / columns : count / columns + 1;
        rows = Math.max(rows, 4);
        // The view list must be taken before relayoutItems empties the grid, since getItems reads
        // the grid.
        ArrayList<ShortcutView> items = getItems();
        itemGrid.setGridSize(columns, rows);
        relayoutItems(items);
    }

    /**
     * Clears the grid and re-adds the views in list order, each in the next free cell. Only views
     * whose cell changed are saved again, so unchanged items cause no write.
     */
    private void relayoutItems(ArrayList<ShortcutView> items) {
        int[] spot = new int[2];
        if (items == null) {
            items = getItems();
        }
        itemGrid.removeAllCells();
        for (int i = 0; i < items.size(); i++) {
            ShortcutView view = items.get(i);
            itemGrid.findFreeSpotAnywhere(spot, 1, 1);
            ItemInfo2 item = view.getItemInfo();
            if (item.cellX != spot[0] || item.cellY != spot[1]) {
                item.cellX = spot[0];
                item.cellY = spot[1];
                HSModel.saveItem(launcher, item, folderInfo.id, 0L, item.cellX, item.cellY);
            }
            view.setLayoutParams(item.cellX, item.cellY, 1, 1);
            itemGrid.addCell(view, view.getZOrder(), view.getName(), true);
        }
        listDirty = true;
    }

    /**
     * Sorts the items into reading order and then renumbers their cells densely from the top row.
     * Index i goes to column i mod columns and row rows − 1 − i / columns, with rows at least 4.
     * For example, 6 items in 4 columns give 4 rows, item 0 lands at (0, 3) and item 5 at (1, 2).
     */
    public void sortItems(ArrayList<FolderItemInfo> items) {
        int maxRow = 0;
        int itemCount = items.size();
        for (int i = 0; i < itemCount; i++) {
            FolderItemInfo itemInfo = items.get(i);
            if (itemInfo.cellX > maxRow) {
                maxRow = itemInfo.cellX;
            }
        }
        Collections.sort(items, new FolderView.PositionComparator(itemGrid.getColumns()));
        int columns = itemGrid.getColumns();
        int rows = (int) Math.ceil((float) itemCount / columns);
        rows = Math.max(rows, 4);
        for (int i = 0; i < itemCount; i++) {
            int x = i % columns;
            int y = rows - i / columns - 1;
            FolderItemInfo itemInfo = items.get(i);
            itemInfo.cellX = x;
            itemInfo.cellY = y;
        }
    }

    final void onCloseFinished() {
        // Called after the close animation. It detaches the view, ends title editing, and applies
        // a relayout deferred by removeItem or resetAfterPush.
        removeFromParent();
        folderListener.removeTarget(this);
        updateTitleState();
        if (pendingRelayout) {
            updateItemCount(getItemCount());
            pendingRelayout = false;
        }
        // With one item or none and closeWhenEmpty set, the remaining item is opened at once,
        // unless a drop just suppressed it. During a drag the open is postponed through
        // pendingOpen, which onDrop handles.
        if (getItemCount() <= 1) {
            if (!dragActive && !suppressAutoOpen && closeWhenEmpty) {
                autoOpenFirstItem();
            } else if (dragActive && closeWhenEmpty) {
                pendingOpen = true;
            }
        }
        suppressAutoOpen = false;
    }

    /**
     * Requires at least one item in folderInfo.items. An empty list makes get(0) throw.
     */
    private void autoOpenFirstItem() {
        ModelLoadTask task = new ModelLoadTask(this);
        FolderItemInfo info = folderInfo.items.get(0);
        callback.addAppItem(info, task);
        loadPending = true;
    }

    /**
     * Fills and returns outPoint when it is given, allocating only when it is null. The node must
     * have a parent, because the conversion uses the parent's space.
     */
    private float[] toWorldPoint(Node node, float[] outPoint) {
        float[] p;
        if (outPoint == null) {
            p = new float[2];
        } else {
            p = outPoint;
        }
        p[0] = node.getX();
        p[1] = node.getY();
        node.getParent().convertToWorldSpace(p);
        return p;
    }

    /**
     * True when a lies later in reading order than b: on a lower row (smaller y), or on the same
     * row further right.
     */
    private boolean isBefore(int[] a, int[] b) {
        return a[1] < b[1] || a[1] == b[1] && a[0] > b[0];
    }

    /**
     * Shifts the cells between the hole at fromPos and toPos by one step each, following the hole,
     * and finally places the dragged view in the last hole. fromPos is updated in place. Each move
     * gets a growing animation strength that starts at 0 and steps by 0.3, 0.27, 0.243 and so on.
     * For example, the third move uses 0.57.
     */
    void moveDraggedCell(int[] fromPos, int[] toPos) {
        float depth = 0;
        float strength = 0.3f;
        if (isBefore(toPos, fromPos)) {
            // Walks forward (downward rows, left to right). For example, with 4 columns and a move
            // from (1,3) to (2,2): (2,3) moves to (1,3), (3,3) to (2,3), (0,2) to (3,3), (1,2) to
            // (0,2) and (2,2) to (1,2). The dragged view ends at (2,2).
            int startY = fromPos[0] >= itemGrid.getColumns() - 1 ? fromPos[1] - 1 : fromPos[1];
            for (int y = startY; y >= toPos[1]; --y) {
                int startX = y == fromPos[1] ? fromPos[0] + 1 : 0;
                int endX = y > toPos[1] ? itemGrid.getColumns() - 1 : toPos[0];
                for (int x = startX; x <= endX; ++x) {
                    GridCellView displaced = itemGrid.getCell2(x, y);
                    ((ButtonShowHideAnimator) itemGrid.getAnimator()).setStrength(depth);
                    // The hole advances only when moveCell reports success. A failed move leaves
                    // it where it was.
                    if (itemGrid.moveCell(displaced, fromPos[0], fromPos[1], true, true)) {
                        fromPos[0] = x;
                        fromPos[1] = y;
                        depth = depth + strength;
                        strength *= 0.9f;
                    }
                }
            }
            draggedItem.setLayoutParams(fromPos[0], fromPos[1], 1, 1);
        } else {
            // Mirror case for a target earlier in reading order: rows are walked upward and
            // columns right to left, pulling each cell into the hole behind it.
            int startY = fromPos[0] == 0 ? fromPos[1] + 1 : fromPos[1];
            for (int y = startY; y <= toPos[1]; ++y) {
                int startX = y == fromPos[1] ? fromPos[0] - 1 : itemGrid.getColumns() - 1;
                int endX = y < toPos[1] ? 0 : toPos[0];
                for (int x = startX; x >= endX; --x) {
                    GridCellView displaced = itemGrid.getCell2(x, y);
                    ((ButtonShowHideAnimator) itemGrid.getAnimator()).setStrength(depth);
                    if (itemGrid.moveCell(displaced, fromPos[0], fromPos[1], true, true)) {
                        fromPos[0] = x;
                        fromPos[1] = y;
                        depth = depth + strength;
                        strength *= 0.9f;
                    }
                }
            }
            draggedItem.setLayoutParams(fromPos[0], fromPos[1], 1, 1);
        }
    }

    /**
     * Writes every item's current cell back to storage. Items with id −1 use the overload with the
     * extra false argument.
     */
    public void refreshItemStates() {
        ArrayList<ShortcutView> list = getItems();
        int i = 0;
        while (i < list.size()) {
            ShortcutView view = list.get(i);
            ItemInfo2 itemInfo = view.getItemInfo();
            if (itemInfo.id == -1L) {
                HSModel.saveItem(launcher, itemInfo, folderInfo.id, 0L, itemInfo.cellX, itemInfo.cellY, false);
            } else {
                HSModel.saveItem(launcher, itemInfo, folderInfo.id, 0L, itemInfo.cellX, itemInfo.cellY);
            }
            ++i;
        }
    }

    /**
     * Persists the item order as getItems lists it, top row first and left to right.
     */
    private void saveItemOrder() {
        ArrayList<ShortcutView> list = getItems();
        ArrayList<ItemInfo2> itemOrder = new ArrayList<ItemInfo2>();
        int i = 0;
        while (i < list.size()) {
            ItemInfo2 itemInfo = list.get(i).getItemInfo();
            itemOrder.add(itemInfo);
            ++i;
        }
        HSModel.saveItemOrder(launcher, itemOrder, folderInfo.id, 0);
    }

    /**
     * Replaces any running header animation with a 0.15 s fade-out.
     */
    final void fadeInHeader() {
        headerPanel.stopAllActions();
        FadeOutAction fade = FadeOutAction.forDuration(0.15f);
        headerPanel.runAction(fade);
    }

    private void fadeInHeaderIfNeeded() {
        // A fully opaque header is left alone. Otherwise the header fades in over 0.15 s after a
        // 0.5 s pause, and HeaderFadeEnd runs at the end.
        if (headerPanel.getOpacity() == 1.0f) {
            return;
        }
        headerPanel.stopAllActions();
        Sequence fade = Sequence.create(
                DelayAction.forDuration(0.5f),
                FadeInAction.forDuration(0.15f));
        fade.addListener(new HeaderFadeEnd(this));
        headerPanel.runAction(fade);
    }

    @Override
    public void updateTitleState() {
        // The flag stays set when stopEditing returns false, so a later call tries again.
        if (titleChanged) {
            titleChanged = !titleField.stopEditing();
        }
    }

    /**
     * Creates the push panel once: a 20 dp body with a white background and a label sized at 70%
     * of its height, over a 4 × 1 push grid. It then makes sure the panel is in the list, which
     * re-adds it after animateOpen removed it.
     */
    public void buildPushPanel(int cellWidth, int cellHeight) {
        if (!pushSupported) {
            return;
        }
        if (pushPanel == null) {
            launcher = (HSLauncher) AppContext.contextHolder.getContext();
            Resources resources = launcher.getResources();
            StickyBody body = new StickyBody();
            body.setHeight(20 * AppContext.graphics.getDensity());
            Sprite panelBg = new Sprite(loadImage("folderview_cl_white_bg"));
            panelBg.setSize(body.getWidth(), body.getHeight());
            panelBg.setPosition(panelBg.getOrigin());
            body.addChild(panelBg);
            TextLabel installCount = new TextLabel(resources.getString(R.string.folderview_push_app),
                    body.getHeight() * 0.7f);
            installCount.setPosition(installCount.getFontSize() + installCount.getOriginX(), body.getOriginY());
            body.addChild(installCount);
            StickyTop pushTop = new StickyTop();
            pushPanel = new StickyContainer(body, pushTop);
            pushGrid = new CellLayout2(4 * cellWidth, 1 * cellHeight, 0, 0, 0, 0, 4, 1, cellWidth, cellHeight, 0, 0, 0, 0);
            pushGrid.setPosition(0, 0);
            pushTop.addChild(pushGrid);
            pushTop.setHeight(pushGrid.getHeight());
            pushTop.setClippingToBounds(false);
        }
        if (!scroller.containsItem(pushPanel)) {
            scroller.addItem(pushPanel);
        }
    }

    @Override
    public void onScrollStart(ScrollContainer container) {
    }

    @Override
    public void onScrollEnd(ScrollContainer container) {
        // Scroll end asks for the next page only when auto-push is on and no request is blocked or
        // already in flight. Otherwise PushRunnable is queued instead.
        if (autoPush && !pushBlocked && !pushInProgress) {
            requestPushIcon();
        } else {
            AppContext.app.postRunnable(new PushRunnable(this));
        }
    }

    @Override
    public void onScrollSettle(ScrollContainer container) {
        float scrollY = container.getScrollY();
        // Passes the settled offset to the list so its expansion matches the scroll position.
        scroller.updateExpansion(scrollY, true);
    }

    final void pulseEdges() {
        // Blinks both shadows twice over 2 s. The right shadow gets a copy, so each node runs its
        // own action instance.
        BlinkAction pulse = BlinkAction.create(2.0F, 2);
        leftShadow.runAction(pulse);
        rightShadow.runAction(pulse.copy());
    }

    private void showEdges() {
        // Stopping actions first keeps a running blink from changing visibility after it is set.
        leftShadow.stopAllActions();
        leftShadow.setVisible(true);
        rightShadow.stopAllActions();
        rightShadow.setVisible(true);
    }

    private void hideEdges() {
        leftShadow.stopAllActions();
        leftShadow.setVisible(false);
        rightShadow.stopAllActions();
        rightShadow.setVisible(false);
    }


    /**
     * Orders items by reading position: higher cellY first, then smaller cellX. For example, (0,3)
     * comes before (2,3), which comes before (0,2).
     */
    class PositionComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            return comparePosition((FolderItemInfo) obj1, (FolderItemInfo) obj2);
        }

        public PositionComparator(int i) {
        }

        public int comparePosition(FolderItemInfo item1, FolderItemInfo item2) {
            if (item1.cellY != item2.cellY) {
                // The negated row difference puts higher rows first, and equal rows fall back to
                // ascending column.
                return -(item1.cellY - item2.cellY);
            } else {
                return item1.cellX - item2.cellX;
            }
        }
    }
}
