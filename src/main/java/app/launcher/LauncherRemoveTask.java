/*
 * Removes items from the launcher's apps view. It acts only when the holder's current context is
 * the same instance captured at construction and the apps view exists.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

import java.util.ArrayList;

public class LauncherRemoveTask implements Runnable
{

    final HSLauncher launcher;
    private final Context context;
    private final ArrayList items;

    public LauncherRemoveTask(HSLauncher hslauncher, Context context1, ArrayList arraylist) {
        super();
        launcher = hslauncher;
        context = context1;
        items = arraylist;
    }

    @Override
    public void run() {
        Context context1 = (Context)AppContext.contextHolder.getContext();
        // An identity check; a null or different current context leaves the apps view untouched.
        if (context1 != null && context1 == context) {
            if (HSLauncher.getAppsView(launcher) != null) {
                HSLauncher.getAppsView(launcher).removeApps(items);
            }
        }
    }
}
