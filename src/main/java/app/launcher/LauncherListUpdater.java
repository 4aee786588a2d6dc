package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

import java.util.ArrayList;

public class LauncherListUpdater implements Runnable {

    final HSLauncher launcher;
    private final ArrayList list;
    private final Context context;

    public LauncherListUpdater(HSLauncher paramHSLauncher, Context paramContext, ArrayList paramArrayList) {
        this.launcher = paramHSLauncher;
        this.context = paramContext;
        this.list = paramArrayList;
    }

    @Override
    public void run() {
        // Acts only while AppContext.contextHolder still holds the same context this was built with, and
        // only when a workspace exists, so a replaced or cleared launcher is skipped.
        Context localContext = (Context) AppContext.contextHolder.getContext();
        if ((localContext != null) && (localContext == this.context)) {
            if (HSLauncher.getWorkspace(this.launcher) != null)
                HSLauncher.getWorkspace(this.launcher).removePackages(this.list);
        }
    }

}
