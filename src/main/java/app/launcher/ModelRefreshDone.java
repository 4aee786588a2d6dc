package app.launcher;

/**
 * Ends the collapse of a folder into its last item: the folder icon and the folder view are
 * disposed.
 */
class ModelRefreshDone implements Runnable {
    final ModelRefreshTask task;

    ModelRefreshDone(ModelRefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.owner.folderController != null) {
            task.owner.folderController.dispose();
            task.owner.folderController = null;
        }
        if (!task.owner.isDisposed()) {
            task.owner.removeFromParentAndCleanup(true);
            task.owner.dispose();
        }
    }
}
