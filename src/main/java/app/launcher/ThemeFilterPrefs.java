/*
 * A singleton that writes two package names through RuntimePrefs and reads back the current one.
 * Its setters skip null or empty names, so neither setter can clear a stored value.
 */
package app.launcher;

import android.content.Context;

/**
 * Stores the current and filtered theme package names in RuntimePrefs under fixed keys.
 */
public class ThemeFilterPrefs {

    /**
     * Made on the first getInstance call; the first context is kept for every later read and
     * write.
     */
    private static ThemeFilterPrefs instance;

    private Context context;

    private final String currentThemeKey = "current_theme_package_name";

    private final String filterThemeKey = "filter_theme_package_name";


    public static ThemeFilterPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeFilterPrefs(context);
        }
        return instance;
    }

    private ThemeFilterPrefs(Context context) {
        this.context = context;
    }
    /**
     * A null or empty name leaves the previously stored filter unchanged.
     */
    public void setFilterTheme(String sourcePackageName) {
        if (sourcePackageName != null && sourcePackageName.length() > 0) {
            RuntimePrefs.getInstance(context).putString(filterThemeKey,
                    sourcePackageName);
        }
    }

    /**
     * Also ignores null or empty names, so getCurrentTheme keeps returning the previous name.
     */
    public void setCurrentTheme(String themePackageName) {
        if (themePackageName != null && themePackageName.length() > 0) {
            RuntimePrefs.getInstance(context).putString(currentThemeKey,
                    themePackageName);
        }
    }

    /**
     * The package stored by setCurrentTheme; empty when none was stored.
     */
    public String getCurrentTheme() {
        return RuntimePrefs.getInstance(context).getString(currentThemeKey);
    }


}
