/*
 * Wakes every thread waiting on this runnable's own monitor when run.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSModel;

public class NotifyRunnable implements Runnable {
    
    final HSModel model;

    public NotifyRunnable(HSModel owner) {
        model = owner;
    }

    @Override
    public void run() {
        // notifyAll must be called while holding this monitor, or it throws
        // IllegalMonitorStateException.
        synchronized (this) {
            notifyAll();
        }
    }
}
