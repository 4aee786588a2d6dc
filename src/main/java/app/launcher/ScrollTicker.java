/*
 * Timer callback that calls its owner's updateScroll each tick, reaching any subclass override.
 */
package app.launcher;

class ScrollTicker implements TimerCallback {
    final ScrollContainer owner;

    ScrollTicker(ScrollContainer owner) {
        this.owner = owner;
    }

    @Override
    public void onTrigger(Object source, float dt) {
        owner.updateScroll();
    }
}
