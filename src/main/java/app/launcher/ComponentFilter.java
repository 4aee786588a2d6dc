/*
 * Sorts model items by whether their component is in the allowed set, and collects each match into
 * collections passed to the constructor. The filter holds those collections by reference, so the
 * caller reads the results from its own objects after filtering. App items are gathered per app
 * with their containers, and other items add their container's node to the apps list.
 */
package app.launcher;

import android.content.ComponentName;

import com.evvavo.launcher.framework.HSModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

class ComponentFilter implements HSModel.ItemFilter {
    final Workspace outer;
    private final HashSet allowedComponents;
    private final HashMap itemsByFolder;
    private final ArrayList apps;
    private final HashMap itemsById;

    ComponentFilter(Workspace outer, HashSet allowedComponents, HashMap itemsByFolder, ArrayList apps, HashMap itemsById) {
        this.outer = outer;
        this.allowedComponents = allowedComponents;
        this.itemsByFolder = itemsByFolder;
        this.apps = apps;
        this.itemsById = itemsById;
    }

    @Override
    public boolean accept(ItemInfo2 child, ItemInfo2 container, ComponentName componentName) {
        boolean accept;
        // For an app item, a match appends its container to the list kept for that app, so one app
        // found in several containers collects all of them in order.
        if (child instanceof AppItemInfo) {
            if (this.allowedComponents.contains(componentName)) {
                accept = true;
                AppItemInfo appInfo = (AppItemInfo) child;
                ArrayList list;
                if (this.itemsByFolder.containsKey(appInfo)) {
                    list = (ArrayList) this.itemsByFolder.get(appInfo);
                } else {
                    // The list is created on the first match for an app and reused after that.
                    list = new ArrayList();
                    this.itemsByFolder.put(appInfo, list);
                }
                list.add((FolderItemInfo) container);
            } else {
                accept = false;
            }
        } else {
            // For any other item, a match looks up the node for its container in itemsById and
            // appends that node to apps.
            if (this.allowedComponents.contains(componentName)) {
                accept = true;
                ItemInfoNode node = (ItemInfoNode) itemsById.get(container);
                apps.add(node);
            } else {
                accept = false;
            }
        }
        return accept;
    }
}
