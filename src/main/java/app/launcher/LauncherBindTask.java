/*
 * Binds a list of items to the launcher, then adds them to its apps view when there is one. This
 * only happens if the holder's current context is the very instance captured when the task was
 * made.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

import java.util.ArrayList;

public class LauncherBindTask implements Runnable {

    final HSLauncher launcher;
    private final Context context;
    private final ArrayList items;

    public LauncherBindTask(HSLauncher hslauncher, Context context1, ArrayList arraylist) {
        super();
        launcher = hslauncher;
        context = context1;
        items = arraylist;
    }

    @Override
    public void run() {
        Context context1 = (Context)AppContext.contextHolder.getContext();
        // Compared by identity; a task made for another context, or run when no context is held,
        // does nothing.
        if (context1 != null && context1 == context) {
            HSLauncher.bindItems(launcher, items, 0, items.size(), false);
            if (HSLauncher.getAppsView(launcher) != null) {
                HSLauncher.getAppsView(launcher).addApps(items);
            }
        }
    }
}
