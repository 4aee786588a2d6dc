/*
 * Like the add task, this runs only if the current app context is the same object that was
 * captured. It binds every item with the flag true, then gives them to the home screen's
 * addShortcutItems with the animate setting.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

import java.util.ArrayList;

public class LauncherRefreshTask implements Runnable {
    private final boolean animate;
    private final Context context;
    private final ArrayList items;
    final HSLauncher launcher;

    public LauncherRefreshTask(HSLauncher hSLauncher, Context context, ArrayList arrayList, boolean z) {
        this.launcher = hSLauncher;
        this.context = context;
        this.items = arrayList;
        this.animate = z;
    }

    @Override
    public void run() {
        Context context = (Context) AppContext.contextHolder.getContext();
        // The comparison is by identity, so a different context object skips the work even if it
        // is equal.
        if (context != null && context == this.context) {
            HSLauncher.bindItems(this.launcher, this.items, 0, this.items.size(), true);
            if (HSLauncher.getHomeScreen(this.launcher) != null) {
                // When the launcher has no home screen, this step is skipped, but the binding
                // above has already happened.
                HSLauncher.getHomeScreen(this.launcher).addShortcutItems(this.items, this.animate);
            }
        }
    }
}
