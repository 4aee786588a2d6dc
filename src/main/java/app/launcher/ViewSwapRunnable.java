package app.launcher;

/**
 * Runs once, on the frame after a moved item's new view was placed in its cell: the node that held
 * the cell before is cleaned up then.
 */
class ViewSwapRunnable implements TimerCallback {
    final HomeScreen owner;
    private final Runnable oldChild;

    ViewSwapRunnable(HomeScreen owner, Node view, Runnable oldChild) {
        this.owner = owner;
        this.oldChild = oldChild;
    }

    @Override
    public void onTrigger(Object target, float delta) {
        owner.unschedule(this);
        oldChild.run();
    }
}
