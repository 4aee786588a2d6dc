/*
 * Polls each tick until the drag proxy has no running actions, then unschedules itself and runs
 * the owner's abortDrag cleanup.
 */
package app.launcher;

class DragEndWaiter implements TimerCallback {
    final DragDropLayer owner;

    DragEndWaiter(DragDropLayer owner) {
        this.owner = owner;
    }

    @Override
    public void onTrigger(Object data, float delta) {
        if (owner.dragState.proxyNode.getNumberOfRunningActions() == 0) {
            owner.unschedule(this);
            owner.abortDrag();
        }
    }
}
