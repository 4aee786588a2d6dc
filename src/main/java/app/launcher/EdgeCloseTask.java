package app.launcher;

/**
 * Fires after the dragged item stayed 0.8 s in a side band of the open folder: the edges pulse and
 * the folder closes, so the item can be dropped on the pages.
 */
class EdgeCloseTask implements TimerCallback {
    final FolderView owner;

    EdgeCloseTask(FolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onTrigger(Object target, float delta) {
        owner.pulseEdges();
        owner.resetAfterPush();
    }
}
