/*
 * Timer callback that runs its owner's updateScroll on every tick; triggerRelease schedules it.
 */
package app.launcher;

class RefreshTicker implements TimerCallback {
    final RefreshScrollContainer owner;

    RefreshTicker(RefreshScrollContainer owner) {
        this.owner = owner;
    }

    @Override
    public void onTrigger(Object source, float dt) {
        owner.updateScroll();
    }
}
