package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

import java.util.Set;

public class LauncherCleanupTask implements Runnable {
    final HSLauncher launcher;
    private final Context context;
    private final Set items;

    public LauncherCleanupTask(HSLauncher launcher, Context context, Set items) {
        this.launcher = launcher;
        this.context = context;
        this.items = items;
    }

    @Override
    public void run() {
        // Cleanup runs only if the UI is still on the very context instance captured at creation
        // and a scene exists. Otherwise the task does nothing.
        Context currentContext = (Context) AppContext.contextHolder.getContext();
        if (currentContext != null && currentContext == context && launcher.getScene() != null) {
            launcher.getScene().onThemeUpdated(items);
        }

    }
}
