/*
 * Binds a batch of items to the launcher and adds them to the home screen. This happens only when
 * the current app context is the very object captured at construction, so a task posted for a
 * context that has since been replaced does nothing.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

import java.util.ArrayList;

public class LauncherAddTask implements Runnable {
    private final Context context;
    private final ArrayList items;
    final HSLauncher launcher;

    public LauncherAddTask(HSLauncher hSLauncher, Context context, ArrayList arrayList) {
        this.launcher = hSLauncher;
        this.context = context;
        this.items = arrayList;
    }

    @Override
    public void run() {
        Context context = (Context) AppContext.contextHolder.getContext();
        if (context != null && context == this.context) {
            // The whole list is bound, from index 0 to its size, with the final flag false; the
            // refresh task passes true instead.
            HSLauncher.bindItems(this.launcher, this.items, 0, this.items.size(), false);
            if (HSLauncher.getHomeScreen(this.launcher) != null) {
                HSLauncher.getHomeScreen(this.launcher).addItemsAndRefresh(this.items);
            }
        }
    }
}
