package app.launcher;

import android.content.Context;
import android.view.WindowManager;

/**
 * What the engine needs from its hosting activity: renderer, context, event and task lists, and
 * access to the UI thread.
 */
public interface HostActivity extends AppPlatform {
    Renderer ren();

    Context getAppContext();

    ObservableList<StateListener2> getEventQueue();

    ObservableList<Runnable> getBackgroundTasks();

    ObservableList<Runnable> getMainTasks();

    void runOnUiThread(Runnable runnable);

    WindowManager getWindowManager();
}
