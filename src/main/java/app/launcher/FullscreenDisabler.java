package app.launcher;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Shows the system status bar over the launcher again. Posted to the engine, it hands the window
 * change to the UI thread.
 */
class FullscreenDisabler implements Runnable {

    @Override
    public void run() {
        AppContext.contextHolder.runOnUiThread2(new Runnable() {
            @Override
            public void run() {
                ((Activity) AppContext.contextHolder.getContext()).getWindow()
                        .clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        });
    }
}
