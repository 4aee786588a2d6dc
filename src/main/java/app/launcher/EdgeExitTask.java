package app.launcher;

/**
 * Fires 0.8 s after the drag left the folder through a side band: the folder closes and lets the
 * item go.
 */
class EdgeExitTask implements TimerCallback {
    final FolderView owner;

    EdgeExitTask(FolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onTrigger(Object target, float delta) {
        owner.resetAfterPush();
    }
}
