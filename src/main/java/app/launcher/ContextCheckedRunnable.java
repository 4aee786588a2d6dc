/*
 * Runs the wrapped task only while the host's weakly held context is still the exact object
 * captured when the task was posted.
 */
package app.launcher;

import android.content.Context;

class ContextCheckedRunnable implements Runnable {
    final WeakContextHost owner;
    private final Context expectedContext;
    private final Runnable task;

    ContextCheckedRunnable(WeakContextHost host, Context context, Runnable runnable) {
        this.owner = host;
        this.expectedContext = context;
        this.task = runnable;
    }

    @Override
    public void run() {
        Context context = this.owner.contextRef.get();
        // Once the context has been collected, the task becomes a silent no-op.
        if (context != null && context == this.expectedContext) {
            this.task.run();
        }
    }
}
