/*
 * Binds a loaded item list into the launcher when run, but only while the app's current context is
 * the same object captured at construction.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

import java.util.ArrayList;

public class LauncherItemsLoadRunnable implements Runnable {
    final HSLauncher launcher;
    private final Context context;
    private final ArrayList items;


    public LauncherItemsLoadRunnable(HSLauncher launcher2, Context context2, ArrayList arrayList) {
        launcher = launcher2;
        context = context2;
        items = arrayList;
    }


    @Override
    public void run() {
        Context context = (Context) AppContext.contextHolder.getContext();
        // The identity check drops work queued for an earlier context, and a null current context
        // also skips it.
        if (context != null && context == this.context) {
            // Binds the whole list, from index 0 up to its size.
            HSLauncher.bindItems(launcher, items, 0, items.size(), true);
            // The callbacks get the same list afterward, and only if callbacks are registered.
            if (HSLauncher.getCallbacks(launcher) != null) {
                HSLauncher.getCallbacks(launcher).bindItems(items);
            }
        }
    }
}
