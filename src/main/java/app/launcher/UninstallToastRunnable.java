package app.launcher;

import android.content.Context;
import android.widget.Toast;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.venus.R;

/**
 * Posted when a preinstalled app is asked to be uninstalled: tells the user it cannot be. The
 * context is the launcher, which shows the toast on its UI thread.
 */
class UninstallToastRunnable implements Runnable {
    final Context context;

    UninstallToastRunnable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        ((HSLauncher) context).showToast(R.string.uninstall_system_app, Toast.LENGTH_SHORT);
    }
}
