package com.evvavo.launcher.framework.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import app.launcher.IconTheme;
import app.launcher.PackageQuery;
import app.launcher.ThemeFilterPrefs;

/**
 * Holds the icon theme in use; none (null) means the launcher's own icons.
 */
public class HSThemeManager {
    /**
     * Icon packs (appfilter.xml with iconback, iconupon and iconmask) declare an activity for this
     * action.
     */
    public static final String ICON_PACK_ACTION = "org.adw.launcher.THEMES";

    /**
     * The launcher's own themes are apps under these package names; the drawer hides them
     * (VSAppFilter).
     */
    private static final String[] THEME_PREFIXES = { "com.evvavo.launcher.themepack", "com.cyou.cma.clauncher" };

    private final Context context;
    private IconTheme currentTheme;

    public HSThemeManager(Context context) {
        this.context = context;
    }

    public IconTheme getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Makes theme current, releases the one it replaces and remembers its package; no theme is
     * remembered as the launcher's own package.
     */
    public static void setCurrentTheme(HSThemeManager manager, IconTheme theme) {
        IconTheme old = manager.currentTheme;
        manager.currentTheme = theme;
        if (old != null && old != theme) {
            old.dispose();
        }
        ThemeFilterPrefs.getInstance(manager.context).setCurrentTheme(
                theme != null ? theme.getPackageName() : manager.context.getPackageName());
    }

    /**
     * The installed icon packs; packageName narrows them to one package when not null.
     */
    public List<ResolveInfo> getIconPacks(String packageName) {
        Intent intent = new Intent(ICON_PACK_ACTION);
        intent.setPackage(packageName);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * The installed themes of the launcher's own format, one entry per package.
     */
    public List<ResolveInfo> getThemes() {
        List<ResolveInfo> themes = new ArrayList<ResolveInfo>();
        List<String> packages = new ArrayList<String>();
        for (ResolveInfo info : PackageQuery.query(context, Intent.ACTION_MAIN)) {
            String packageName = info.activityInfo.packageName;
            if (isThemePackage(packageName) && !packages.contains(packageName)) {
                packages.add(packageName);
                themes.add(info);
            }
        }
        return themes;
    }

    public static boolean isThemePackage(String packageName) {
        for (String prefix : THEME_PREFIXES) {
            if (packageName.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }
}
