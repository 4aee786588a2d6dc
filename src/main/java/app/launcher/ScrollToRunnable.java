/*
 * Scrolls the stored launcher to the second value of the float array, truncated toward zero by the
 * int cast, so 2.7 becomes 2.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class ScrollToRunnable implements Runnable {
    final TouchHandler2 owner;
    private final HSLauncher launcher;
    private final float[] values;
    
    ScrollToRunnable(TouchHandler2 owner, HSLauncher launcher, float[] values) {
        this.owner = owner;
        this.launcher = launcher;
        this.values = values;
    }
    
    @Override
    public void run() {
        launcher.scrollTo((int)values[1]);
    }
}
