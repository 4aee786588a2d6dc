/*
 * Starts a copy-mode drag of the given view, then sets the view's scale back to the stored value
 * whether or not a drag began.
 */
package app.launcher;

class ScaleRestoreTask implements Runnable {
    final Workspace owner;
    private final GridCellView view;
    private final DropTarget target;
    private final float scale;

    ScaleRestoreTask(Workspace owner, GridCellView view, DropTarget target, float scale) {
        this.owner = owner;
        this.view = view;
        this.target = target;
        this.scale = scale;
    }

    @Override
    public void run() {
        if(this.view instanceof WidgetPreview) {
            // A widget preview is dragged by its preview image with its source as item info; an
            // item node drags itself; any other view starts no drag.
            this.owner.dragController.startDrag(((WidgetPreview)this.view).getPreviewImage(), null, this.target, (ItemInfo2)((WidgetPreview)this.view).getSource(), DragDropLayer.MODE_COPY);
        } else if(this.view instanceof ItemInfoNode) {
            this.owner.dragController.startDrag(this.view, null, this.target, ((ItemInfoNode)this.view).getItemInfo(), DragDropLayer.MODE_COPY);
        }

        this.view.setScale(this.scale);
    }
}
