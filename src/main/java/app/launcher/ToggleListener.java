/*
 * One-shot scroll listener that sends the pager back to the page it was on when a scroll started.
 * The first finish schedules the return animation on the timer; the finish of that return flips
 * toggled back, clears savedIndex and unregisters the listener. Example: starting on page 2, a
 * scroll ends elsewhere and the pager animates back to 2.
 */
package app.launcher;

import com.badlogic.gdx.utils.Timer;

class ToggleListener extends StateListenerAdapter {
    final PagerView owner;
    boolean toggled;
    int savedIndex;

    ToggleListener(PagerView owner) {
        this.toggled = true;
        this.savedIndex = -1;
        this.owner = owner;
    }

    @Override
    public void onStart(PagerView pager) {
        if (toggled) {
            savedIndex = owner.currentPage;
        }
    }

    @Override
    public void onFinish(PagerView pager) {
        if (toggled) {
            Timer.schedule(new ToggleRunnable(this), 0.0f);
        }
        toggled = !toggled;
        if (toggled) {
            savedIndex = -1;
            owner.removeScrollListener(this);
        }
    }

    @Override
    public void onReset(PagerView pager) {
        super.onReset(pager);
    }
}
