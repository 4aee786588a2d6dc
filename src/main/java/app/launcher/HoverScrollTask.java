package app.launcher;

/**
 * Fires after the dragged item rested 0.25 s over one cell: the folder's own dragged item moves
 * there and the items in between shift by one.
 */
class HoverScrollTask implements TimerCallback {
    final FolderView owner;

    HoverScrollTask(FolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onTrigger(Object target, float delta) {
        if (owner.draggedItem != null) {
            owner.moveDraggedCell(owner.dropCell, owner.hoverCell);
        }
    }
}
