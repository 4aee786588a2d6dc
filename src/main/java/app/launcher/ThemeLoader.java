package app.launcher;

import android.content.Context;
import android.content.pm.ResolveInfo;

import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.theme.HSThemeManager;

import java.util.List;

/**
 * Reads an installed theme or icon pack with the reader its format needs and applies it. The
 * launcher's own themes go to ThemePackage; icon packs to IconThemeLoader, which needs a
 * themecfg.xml, and otherwise to IconPackTheme.
 */
public final class ThemeLoader {

    private ThemeLoader() {
    }

    /**
     * The loaded reader for info; null when the package cannot be read as a theme. reloadOnly
     * leaves the wallpaper as it is.
     */
    public static IconTheme load(Context context, ResolveInfo info, boolean reloadOnly) {
        IconTheme theme;
        if (HSThemeManager.isThemePackage(info.activityInfo.packageName)) {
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
    public static IconTheme loadSaved(HSThemeManager manager, Context context) {
        String packageName = ThemeFilterPrefs.getInstance(context).getCurrentTheme();
        if (packageName.length() == 0 || packageName.equals(context.getPackageName())) {
            return null;
        }
        List<ResolveInfo> infos = HSThemeManager.isThemePackage(packageName)
                ? PackageQuery.queryPackage(context, packageName) : manager.getIconPacks(packageName);
        return infos.isEmpty() ? null : load(context, infos.get(0), true);
    }

    /**
     * Makes info's theme current (null: the launcher's own icons) and has the model reload, so
     * every icon is drawn again. False when the package cannot be read; the current theme stays.
     */
    public static boolean apply(HSThemeManager manager, Context context, ResolveInfo info) {
        IconTheme theme = null;
        if (info != null) {
            theme = load(context, info, false);
            if (theme == null) {
                return false;
            }
        }
        AppContextHolder.getInstance().getIconCache().clearCache();
        HSModel.post(new RestartThemeRunnable(manager, theme));
        return true;
    }
}
