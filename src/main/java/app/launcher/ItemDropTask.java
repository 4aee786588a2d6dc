/*
 * Starts dragging an item in move mode and, only if the drag really began, frees the item's cell
 * in its grandparent CellLayout2.
 */
package app.launcher;

class ItemDropTask implements Runnable {
    final Workspace owner;
    private final ItemInfoNode item;

    ItemDropTask(Workspace owner, ItemInfoNode item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        this.owner.dragController.startDrag(this.item, null, this.owner, this.item.getItemInfo(), DragDropLayer.MODE_MOVE);
        if(this.owner.dragController.isDragging()) {
            ((CellLayout2)this.item.getParent().getParent()).releaseCell(this.item);
        }

    }
}
