/*
 * Item filter whose verdict depends only on whether the passed component name equals the one given
 * at construction.
 */
package app.launcher;

import android.content.ComponentName;

import com.evvavo.launcher.framework.HSModel;

public class ComponentMatcher implements HSModel.ItemFilter {
    
    final HSModel model;
    private final ComponentName componentName;
    
    public ComponentMatcher(HSModel owner, ComponentName target)
    {
        model = owner;
        componentName = target;
    }
    
    @Override
    public boolean accept(ItemInfo2 parent, ItemInfo2 item, ComponentName name)
    {
        // A null name throws here, since equals is called on it.
        return name.equals(componentName);
    }
}
