/*
 * Starts a move drag of a folder item and, only if the drag actually began, takes the item out of
 * the folder's grid and data. It records the item's cell as dropCell and sets dragActive, so later
 * drop and cancel handling knows where the item came from.
 */
package app.launcher;

class ItemSelectionTask implements Runnable {
    private final ShortcutView item;
    private final ItemInfo2 sprite;
    final FolderView folder;

    ItemSelectionTask(FolderView folderView, ShortcutView shortcutView, ItemInfo2 itemInfo) {
        this.folder = folderView;
        this.item = shortcutView;
        this.sprite = itemInfo;
    }

    public void run() {
        this.folder.folderListener.startDrag(this.item, null, this.folder, this.item.getItemInfo(), DragDropLayer.MODE_MOVE);
        this.folder.fadeInHeader();
        this.folder.pulseEdges();
        // startDrag may decline; checking isDragging first keeps the item in the folder when no
        // drag began.
        if (this.folder.folderListener.isDragging()) {
            this.folder.pendingItem = (FolderItemInfo) this.sprite;
            this.folder.dropCell[0] = this.sprite.cellX;
            this.folder.dropCell[1] = this.sprite.cellY;
            this.folder.draggedItem = this.item;
            // The grid cell and the folder data entry are both removed, so the folder stays
            // consistent until the drop puts the item back.
            this.folder.itemGrid.removeCell(this.folder.draggedItem);
            this.folder.folderInfo.removeItem(this.folder.pendingItem);
            this.folder.dragActive = true;
            this.folder.dragCanceled = false;
        }
    }
}
