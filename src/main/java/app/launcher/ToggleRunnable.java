/*
 * Timer task that animates the listener's pager to its savedIndex over 0.7 seconds.
 */
package app.launcher;

import com.badlogic.gdx.utils.Timer;

class ToggleRunnable extends Timer.Task {
    final ToggleListener owner;

    ToggleRunnable(ToggleListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        owner.owner.animateToPageWithDuration(owner.savedIndex, 0.7f);
    }
}
