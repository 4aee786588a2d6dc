/*
 * Declares the callbacks a launcher model consumer implements: app, shortcut, widget and favorite
 * additions, updates and removals, item and folder placement changes, load results, theme and
 * screen changes, and pause, resume and reset. Every method returns void, so implementers report
 * nothing back to the caller.
 */
package app.launcher;

import android.content.Intent;

import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public interface LauncherListener {

    void onWidgetsInstalled(ArrayList<HSSmartWidgetInfo> widgets);

    void onReset();

    void onWidgetAdded(HSSmartWidgetInfo widget);

    void onActionReceived(String action, Intent intent);

    void onItemIdsRemoved(ArrayList<Long> itemIds);

    void onItemsRangeChanged(ArrayList<ItemInfo2> items, int start, int end);

    void onAppsChanged(ArrayList<String> packageNames, ArrayList<AppInfo> apps, boolean replacing);

    void onAppsUpdated(ArrayList<AppInfo> apps, boolean replacing);

    void onItemsLoaded(HashMap<Long, AppItemInfo> items);

    void onThemeUpdated(Set<IconTheme.ThemeListener> listeners);

    void onFolderUpdated(FolderItemInfo folder);

    /**
     * onItemMoved and onItemDropped accept only a FolderItemInfo, while onItemMoving takes any
     * ItemInfo2 with the same container, screen and cell arguments.
     */
    void onItemMoved(FolderItemInfo folder, long container, long screen, int cellX, int cellY);

    void onItemChanged(ItemInfo2 item);

    void onItemMoving(ItemInfo2 item, long container, long screen, int cellX, int cellY);

    void onItemRemoved(ItemInfo2 item);

    /**
     * The screen arrives here as an int, while the placement callbacks pass it as a long.
     */
    void onScreenChanged(int screen);

    void onAppsAdded(ArrayList<AppInfo> apps);

    void onWidgetsChanged(ArrayList<String> packageNames, ArrayList<ShortcutInfo> shortcuts, boolean replacing);

    void onWidgetsUpdated(ArrayList<ShortcutInfo> shortcuts, boolean replacing);

    void onItemDropped(FolderItemInfo folder, long container, long screen, int cellX, int cellY);

    void onAppsRemoved(ArrayList<AppInfo> apps);

    void onWidgetsAdded(ArrayList<ShortcutInfo> shortcuts);

    void onPause();

    void onWidgetItemsLoaded(ArrayList<WidgetItem> items);

    void onResume();

    void onFavoritesAdded(ArrayList<ComponentEntry> entries);

    void onFavoritesRemoved(ArrayList<ComponentEntry> entries);

}
