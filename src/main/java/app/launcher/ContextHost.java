/*
 * Gives application and current contexts and two ways to post runnables.
 */
package app.launcher;

public interface ContextHost {
    Object getApplicationContext();

    void runOnUiThread2(Runnable runnable);

    Object getContext();

    void runOnHost(Runnable runnable);
}
