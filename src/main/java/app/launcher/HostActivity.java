/*
 * Contract for an activity that hosts a libGDX application, exposing its graphics, context,
 * lifecycle listeners, runnable queues, UI-thread posting and window manager.
 */
package app.launcher;

import android.content.Context;
import android.view.WindowManager;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.SnapshotArray;

public interface HostActivity extends AndroidApplicationBase {
    Graphics getGraphics();

    Context getContext();

    SnapshotArray<LifecycleListener> getLifecycleListeners();

    Array<Runnable> getExecutedRunnables();

    Array<Runnable> getRunnables();

    void runOnUiThread(Runnable runnable);

    WindowManager getWindowManager();
}
