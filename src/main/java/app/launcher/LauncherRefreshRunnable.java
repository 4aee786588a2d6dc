package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

import java.util.ArrayList;

public class LauncherRefreshRunnable implements Runnable {
    final HSLauncher launcher;
    private final Context context;
    private final ArrayList items;
    private final ArrayList secondaryItems;
    private final boolean flag;


    public LauncherRefreshRunnable(HSLauncher launcher2, Context context2, ArrayList arrayList, ArrayList arrayList2, boolean z) {
        launcher = launcher2;
        context = context2;
        items = arrayList;
        secondaryItems = arrayList2;
        flag = z;
    }


    /**
     * Runs only while the current context is the one captured at construction. The home screen
     * updates first. When flag is set, secondaryItems are then rebound in full, even if there is
     * no home screen.
     */
    @Override
    public void run() {
        Context context = (Context) AppContext.contextHolder.getContext();
        if (context != null && context == this.context) {
            if (HSLauncher.getHomeScreen(launcher) != null) {
                HSLauncher.getHomeScreen(launcher).updateItems(items, secondaryItems, flag);
            }
            if (flag) {
                HSLauncher.bindItems(launcher, secondaryItems, 0, secondaryItems.size(), false);
            }
        }
    }
}
