/*
 * Runnable that finishes the given application's activity when run, so the finish can be posted to
 * a queue or thread.
 */
package app.launcher;

import com.badlogic.gdx.backends.android.AndroidApplication;

public class FinishActivityTask implements Runnable {
    final AndroidApplication application;

    public FinishActivityTask(AndroidApplication androidApplication) {
        this.application = androidApplication;
    }

    public void run() {
        this.application.finish();
    }
}
