/*
 * Widget filter that accepts a component unless it is the VSLauncher class or its package starts
 * with either of two excluded prefixes.
 */
package com.evvavo.launcher.venus;

import android.content.ComponentName;

import app.launcher.WidgetFilter;

public class VSAppFilter extends WidgetFilter
{
    @Override
    public boolean apply(ComponentName cmn) {
        String pkgName = cmn.getPackageName();
        String className = cmn.getClassName();
        return !(className.equals("com.evvavo.launcher.venus.VSLauncher")) && 
            !pkgName.startsWith("com.cyou.cma.clauncher") && 
            !pkgName.startsWith("com.evvavo.launcher.themepack");
    }
}
