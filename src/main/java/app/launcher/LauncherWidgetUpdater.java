/*
 * Deferred task that moves an item on the launcher's home screen, passing first, second and the
 * two entries of position to moveItem.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

public class LauncherWidgetUpdater implements Runnable {

    private final ItemInfo2 item;
    private final int[] position;
    private final long first;
    private final long second;
    private final Context context;
    final HSLauncher launcher;

    public LauncherWidgetUpdater(final HSLauncher launcher, Context context2, ItemInfo2 item2, long first2, long second2, int[] position2) {
        this.launcher = launcher;
        this.context = context2;
        this.item = item2;
        this.first = first2;
        this.second = second2;
        this.position = position2;
    }

    @Override
    public void run() {
        Context localLauncher = (Context) AppContext.contextHolder.getContext();
        // The task does nothing when the current context is missing or isn't the one captured at
        // construction, so a task queued for another context has no effect.
        if (localLauncher == null || localLauncher != context)
            return;
        if (HSLauncher.getHomeScreen(launcher) != null) {
            // position[0] and position[1] are read unchecked, so the array needs at least two
            // entries.
            HSLauncher.getHomeScreen(launcher).moveItem(item, first, second, position[0], position[1]);
            return;
        }
    }

}
