/*
 * Represents a launchable app by its component, so two entries are equal exactly when their
 * components are equal.
 */
package app.launcher;

import android.content.ComponentName;

public class AppEntry extends ItemInfo2
{
    /** 进程对应的组件 */
    public ComponentName component;
    
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof AppEntry))
            return false;
        AppEntry entry = (AppEntry) o;
        return entry.component.equals(component);
    }
}
