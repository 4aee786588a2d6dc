package app.launcher;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Lays the launcher over the system status bar (full screen). Posted to the engine, it hands the
 * window change to the UI thread.
 */
class FullscreenEnabler implements Runnable {

    @Override
    public void run() {
        AppContext.contextHolder.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                ((Activity) AppContext.contextHolder.getContext()).getWindow()
                        .addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }
}
