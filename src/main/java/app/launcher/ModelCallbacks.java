package app.launcher;

import java.util.ArrayList;

/**
 * What the model binds to the launcher (HSLauncher implements it). Every call comes on the main
 * thread, and only while these callbacks are still the model's current ones.
 */
public interface ModelCallbacks {
    /**
     * The home pages, in their saved order.
     */
    void bindScreens(ArrayList<Long> screenIds);

    /**
     * A chunk of home, hotseat and folder items, in load order.
     */
    void deliverItems(ArrayList<ItemInfo2> items, boolean forceAnimate);

    /**
     * One widget to bind: an app widget (LaunchItem) or a smart widget (HSSmartWidgetInfo).
     */
    void update(ItemInfo2 widget);

    /**
     * The page the loader was asked to bind first is bound.
     */
    void select(int page);

    void finishBindingWorkspace();

    /**
     * Every launchable app, sorted by title.
     */
    void bindAllApps(ArrayList<AppInfo> apps);

    /**
     * Home and drawer are both loaded and bound.
     */
    void refresh();

    void bindAppsAdded(ArrayList<AppInfo> apps);

    void bindAppsUpdated(ArrayList<AppInfo> apps, boolean replacing);

    /**
     * permanent is false when the apps are only unavailable (external storage gone).
     */
    void bindAppsRemoved(ArrayList<String> packageNames, ArrayList<AppInfo> apps, boolean permanent);
}
