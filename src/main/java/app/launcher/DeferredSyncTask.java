package app.launcher;

/**
 * Runs a drop result the workspace stored while its layout updates were paused, then clears
 * pendingRunnable.
 */
class DeferredSyncTask implements Runnable {
    final Workspace owner;
    private final DropReceiver receiver;
    private final DragState dragState;
    private final boolean jumpBack;
    private final boolean success;

    DeferredSyncTask(Workspace owner, DropReceiver receiver, DragState dragState, boolean jumpBack, boolean success) {
        this.owner = owner;
        this.receiver = receiver;
        this.dragState = dragState;
        this.jumpBack = jumpBack;
        this.success = success;
    }

    @Override
    public void run() {
        owner.onDropResult(receiver, dragState, jumpBack, success);
        // Cleared only after the replay, which reads pendingRunnable to know it is one.
        owner.pendingRunnable = null;
    }
}
