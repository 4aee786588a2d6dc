package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

public class LauncherContextTask implements Runnable {
    final HSLauncher launcher;
    private final Context context;

    public LauncherContextTask(HSLauncher launcher, Context context) {
        this.launcher = launcher;
        this.context = context;
    }

    @Override
    public void run() {
        // Acts only if the current UI context is the same instance captured at creation and a
        // scene exists. Otherwise it is a no-op.
        Context currentContext = (Context) AppContext.contextHolder.getContext();
        if (currentContext != null && currentContext == context && launcher.getScene() != null) {
            launcher.getScene().onReset();
        }

    }
}
