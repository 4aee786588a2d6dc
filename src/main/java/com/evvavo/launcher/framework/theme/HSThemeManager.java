package com.evvavo.launcher.framework.theme;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

import com.evvavo.launcher.framework.HSModel;

import app.launcher.AppContextHolder;
import app.launcher.IconPackTheme;
import app.launcher.IconTheme;
import app.launcher.IconThemeLoader;
import app.launcher.PackageQuery;
import app.launcher.RestartThemeRunnable;
import app.launcher.ThemeFilterPrefs;
import app.launcher.ThemePackage;

/**
 * Holds the icon theme in use (none, null, means the launcher's own icons), lists the installed
 * themes and icon packs, and reads one with the reader its format needs: the launcher's own themes
 * go to ThemePackage; icon packs to IconThemeLoader, which needs a themecfg.xml, and otherwise to
 * IconPackTheme.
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
    private IconTheme ownTheme;

    public HSThemeManager(Context context) {
        this.context = context;
    }

    public IconTheme getCurrentTheme() {
        return currentTheme;
    }

    /**
     * The current theme, else the launcher's own package read as a theme of its own format: it has
     * no icons, icon background or wallpaper and scale 1, so the built-in art stays.
     */
    public IconTheme getIconTheme() {
        if (currentTheme != null) {
            return currentTheme;
        }
        if (ownTheme == null) {
            ownTheme = new ThemePackage(context,
                    PackageQuery.queryPackage(context, context.getPackageName()).get(0));
        }
        return ownTheme;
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

    /**
     * The loaded reader for info; null when the package cannot be read as a theme. reloadOnly
     * leaves the wallpaper as it is.
     */
    public IconTheme loadTheme(ResolveInfo info, boolean reloadOnly) {
        IconTheme theme;
        if (isThemePackage(info.activityInfo.packageName)) {
            theme = new ThemePackage(context, info);
        } else {
            theme = new IconThemeLoader(context, info);
            if (theme.loadTheme(reloadOnly)) {
                return theme;
            }
            theme = new IconPackTheme(context, info);
        }
        return theme.loadTheme(reloadOnly) ? theme : null;
    }

    /**
     * The theme chosen last, read again without setting its wallpaper; null for the launcher's own
     * icons or when that package is gone.
     */
    public IconTheme loadSavedTheme() {
        String packageName = ThemeFilterPrefs.getInstance(context).getCurrentTheme();
        if (packageName.length() == 0 || packageName.equals(context.getPackageName())) {
            return null;
        }
        List<ResolveInfo> infos = isThemePackage(packageName)
                ? PackageQuery.queryPackage(context, packageName) : getIconPacks(packageName);
        return infos.isEmpty() ? null : loadTheme(infos.get(0), true);
    }

    /**
     * Makes info's theme current (null: the launcher's own icons) and has the model reload, so
     * every icon is drawn again. False when the package cannot be read; the current theme stays.
     */
    public boolean applyTheme(ResolveInfo info) {
        IconTheme theme = null;
        if (info != null) {
            theme = loadTheme(info, false);
            if (theme == null) {
                return false;
            }
        }
        AppContextHolder.getInstance().getIconCache().clearCache();
        HSModel.post(new RestartThemeRunnable(this, theme));
        return true;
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
