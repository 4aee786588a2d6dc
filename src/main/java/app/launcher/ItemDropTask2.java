/*
 * Which constructor built the task decides its mode: a non-null parent selects the widget drop
 * path, and a null parent selects the folder drag path. On the folder path, the folder's state
 * changes only after startDrag leaves the listener dragging.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

/**
 * Starts a move drag for a folder item and, once dragging, takes the item out of the folder. Made
 * by a hotseat drop task instead, it adds the dropped widget through the launcher.
 */
class ItemDropTask2 implements Runnable {
    private final ItemInfo2 item;
    final FolderView2 folderView;
    private final ShortcutView itemInfo;

    /**
     * This is set only by the second constructor, and run tests it to choose between the two
     * paths.
     */
    final ItemDropTask3 parent;
    private final int cellX;
    private final int cellY;
    private final int[] location;
    private final int[] size;

    ItemDropTask2(FolderView2 folderView2, ShortcutView shortcutView, ItemInfo2 itemInfo) {
        this.folderView = folderView2;
        this.itemInfo = shortcutView;
        this.item = itemInfo;
        this.parent = null;
        this.cellX = 0;
        this.cellY = 0;
        this.location = null;
        this.size = null;
    }

    ItemDropTask2(ItemDropTask3 itemdroptask3, ItemBase item, int cellX, int cellY, int[] location, int[] size) {
        this.parent = itemdroptask3;
        this.item = item;
        this.cellX = cellX;
        this.cellY = cellY;
        this.location = location;
        this.size = size;
        this.folderView = null;
        this.itemInfo = null;
    }

    @Override
    public void run() {
        // The cast expects the context holder to hold an HSLauncher, and the item must be a
        // WidgetItem.
        if (this.parent != null) {
            ((HSLauncher) AppContext.contextHolder.getContext()).
            addWidgetFromDrop((WidgetItem) item, cellX, cellY, location, size, null);
            return;
        }
        this.folderView.folderListener.startDrag(this.itemInfo, null, this.folderView, this.itemInfo.getItemInfo(), DragDropLayer.MODE_MOVE);
        // If startDrag did not begin a drag, the folder is left untouched.
        if (this.folderView.folderListener.isDragging()) {
            this.folderView.draggedItem = (FolderItemInfo) this.item;
            // dropCell starts at the item's original cell before the item is removed.
            this.folderView.dropCell[0] = this.item.cellX;
            this.folderView.dropCell[1] = this.item.cellY;
            this.folderView.draggedCell = this.itemInfo;
            // The view is removed from the cell layout and the item from the folder data, so both
            // stay in step while the drag is active.
            this.folderView.cellLayout.removeCell(this.folderView.draggedCell);
            this.folderView.folderInfo.removeItem(this.folderView.draggedItem);
            this.folderView.dragActive = true;
            this.folderView.dropPending = false;
        }
    }
}
