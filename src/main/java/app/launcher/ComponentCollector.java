package app.launcher;

import android.content.ComponentName;

import com.evvavo.launcher.framework.HSModel;

import java.util.HashSet;

/**
 * Collects the components of the removed packages, so the workspace can then remove them by
 * component. Accepts exactly the items whose component belongs to one of those packages.
 */
class ComponentCollector implements HSModel.ItemFilter {
    final Workspace outer;
    private final HashSet<String> packages;
    private final HashSet<ComponentName> componentNames;

    ComponentCollector(Workspace outer, HashSet<String> packages, HashSet<ComponentName> componentNames) {
        this.outer = outer;
        this.packages = packages;
        this.componentNames = componentNames;
    }

    @Override
    public boolean accept(ItemInfo2 parent, ItemInfo2 item, ComponentName componentName) {
        if (packages.contains(componentName.getPackageName())) {
            componentNames.add(componentName);
            return true;
        }
        return false;
    }
}
