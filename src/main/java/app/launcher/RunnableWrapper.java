/*
 * Runs a callback that was posted for later and does nothing when it is null; run never reads the
 * stored listener.
 */
package app.launcher;

class RunnableWrapper implements Runnable {
    private final Runnable callback;
    final PostRunListener2 listener;

    RunnableWrapper(PostRunListener2 postRunListener2, Runnable runnable) {
        this.listener = postRunListener2;
        this.callback = runnable;
    }

    @Override
    public void run() {
        if (this.callback != null) {
            this.callback.run();
        }
    }
}
