package app.launcher;

/**
 * Starts a move drag for a folder item and, once dragging, takes the item out of the folder.
 */
class ItemDropTask2 implements Runnable {
    private final ItemInfo2 item;
    final FolderView2 folderView;
    private final ShortcutView itemInfo;

    ItemDropTask2(FolderView2 folderView2, ShortcutView shortcutView, ItemInfo2 itemInfo) {
        this.folderView = folderView2;
        this.itemInfo = shortcutView;
        this.item = itemInfo;
    }

    @Override
    public void run() {
        this.folderView.folderListener.startDrag(this.itemInfo, null, this.folderView, this.itemInfo.getItemInfo(), DragDropLayer.MODE_MOVE);
        // The folder state changes only if the drag really began; otherwise the item stays in
        // place.
        if (this.folderView.folderListener.isDragging()) {
            // Cast assumes the item is a FolderItemInfo.
            this.folderView.draggedItem = (FolderItemInfo) this.item;
            // Keeps the item's original cell as the starting drop target.
            this.folderView.dropCell[0] = this.item.cellX;
            this.folderView.dropCell[1] = this.item.cellY;
            this.folderView.draggedCell = this.itemInfo;
            this.folderView.cellLayout.detach(this.folderView.draggedCell);
            this.folderView.folderInfo.remove(this.folderView.draggedItem);
            this.folderView.dragActive = true;
            this.folderView.dropPending = false;
        }
    }
}
