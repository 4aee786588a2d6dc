package app.launcher;

import com.badlogic.gdx.math.Vector2;

/**
 * Base of the open-folder panel. The folder icon (a DragController) owns one and shares it with its
 * copies through retain and release. The panel is a drop receiver while open and the drag source of
 * the items dragged out of it; the DropReceiver and DropTarget calls are handed to the folder's own
 * drag methods below.
 */
public abstract class BaseFolderView extends TouchLayer implements DropReceiver, DropTarget,
        AppItemInfo.FolderListener {

    /**
     * Cell sizes of the open folder, read from AppConfig by LauncherLayoutConfig.
     */
    public static class FolderViewCell extends ShortcutView.ItemSpec {
        public float iconTextSize;
        public float nameTextSize;
        public int nameTopPadding;
        public int nameBottomPadding;
    }

    /**
     * Style of the open folder, from the "folderview_style" property list: the item icons' label
     * settings ("shortcut_icon_style"), the title text ("text_style") and the view style.
     */
    public static class FolderViewStyle {
        public int viewStyle;
        public ShortcutView.ItemSettings itemSettings;
        public TextStyle textStyle;
        public int columns;
        public int rows;

        public FolderViewStyle(PropertyList config) {
            if (config != null) {
                viewStyle = (Integer) config.getOrDefault("folder_open_view_style", 0);
                itemSettings = new ShortcutView.ItemSettings((PropertyList) config.getValue("shortcut_icon_style"));
                textStyle = new TextStyle((PropertyList) config.getValue("text_style"));
                columns = (Integer) config.getOrDefault("columns", 4);
                rows = (Integer) config.getOrDefault("rows", 4);
            } else {
                itemSettings = new ShortcutView.ItemSettings((PropertyList) null);
                textStyle = new TextStyle((PropertyList) null);
                columns = 4;
                rows = 4;
            }
        }
    }

    /**
     * expanded is set by the scene while the panel is attached to it as the open folder.
     */
    public static class PanelState {
        public boolean expanded;
    }

    private final PanelState panelState = new PanelState();
    /**
     * One share for the folder icon that built the panel; each copy of the icon adds one.
     */
    private int refCount = 1;
    /**
     * Set by dismiss while an uninstall of a dragged item is in question; drops then wait in
     * deferredUpdate until applyFlag.
     */
    protected boolean uninstalling;
    protected boolean removalPending;
    protected Runnable deferredUpdate;
    protected boolean titleChanged;
    protected boolean loadPending;

    public PanelState getPanelState() {
        return panelState;
    }

    public void retain() {
        refCount++;
    }

    public void release() {
        if (--refCount <= 0) {
            dispose();
        }
    }

    /**
     * Holds the drop results until the package check answers through applyFlag.
     */
    public void dismiss() {
        uninstalling = true;
    }

    /**
     * flag is true when the dragged item's package is gone. The stored drop, if any, runs now.
     */
    public void applyFlag(boolean flag) {
        uninstalling = false;
        removalPending = flag;
        if (deferredUpdate != null) {
            deferredUpdate.run();
        }
    }

    /**
     * True while the folder is being collapsed into its last item.
     */
    public boolean isBusy() {
        return loadPending;
    }

    /**
     * A drop onto the closed folder icon starts. The item itself arrives through addItem.
     */
    public void beginDrop() {
    }

    /**
     * Hides the item's view while the folder icon animates it into its preview slot.
     */
    public void reserveSlot(FolderItemInfo itemInfo) {
        hideItem(itemInfo);
    }

    /**
     * The pages moved under the open folder, as an item dragged out of it reached a screen edge:
     * the folder closes so the drop lands on the pages.
     */
    public void onWorkspaceScrolled() {
        close();
    }

    /**
     * Touch is on from the end of the open animation until the close starts.
     */
    public boolean isOpened() {
        return isTouchEnabled();
    }

    /**
     * Closes the panel as the scene does: it is no longer the open folder, and it animates away.
     */
    public void close() {
        panelState.expanded = false;
        animateClose();
    }

    public abstract void setFolderListener(DragDropLayer dragListener);

    public abstract void setFolderCallback(DragController controller);

    public abstract void bindFolderInfo(AppItemInfo itemInfo);

    public abstract AppItemInfo getFolderInfo();

    public abstract boolean isFull();

    public abstract void animateOpen();

    public abstract void animateClose();

    public abstract void showItem(FolderItemInfo itemInfo);

    public abstract void hideItem(FolderItemInfo itemInfo);

    public abstract void addItem(FolderItemInfo itemInfo);

    public abstract void removeItem(FolderItemInfo itemInfo);

    public abstract void onClose();

    /** Run once the close animation has stopped: the panel leaves the screen. */
    abstract void onCloseFinished();

    public abstract void resetAfterPush();

    public abstract void updateTitleState();

    public abstract boolean canReceiveDrag();

    public abstract void onDrop(DropReceiver target, DragState dragState, boolean animate, boolean success);

    public abstract void onDragMoved();

    public abstract boolean acceptsDrops();

    public abstract void onDragOver(DragState dragState);

    public abstract void onDragOutside(DragState dragState);

    public abstract boolean canDragItem(DragState dragState);

    public abstract void onItemDropped(DragState dragState);

    public abstract void onDragComplete(DragState dragState, Vector2 dropPoint);

    @Override
    public boolean canDrag() {
        return canReceiveDrag();
    }

    @Override
    public void onDropResult(DropReceiver dropReceiver, DragState state, boolean forward, boolean flag) {
        onDrop(dropReceiver, state, forward, flag);
    }

    @Override
    public void onDragEnter(DragState state) {
    }

    /**
     * Every hover counts as a move of the drag before it is handled.
     */
    @Override
    public void onDragHover(DragState state) {
        onDragMoved();
        onDragOver(state);
    }

    @Override
    public void onDragDrop(DragState state) {
        onItemDropped(state);
    }

    @Override
    public void onDragSlideBack(DragState state, Vector2 prev) {
        onDragComplete(state, prev);
    }

    @Override
    public boolean isContainer() {
        return acceptsDrops();
    }

    @Override
    public boolean acceptsDrag(DragState state) {
        return canDragItem(state);
    }
}
