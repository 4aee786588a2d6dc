package com.evvavo.launcher.framework.theme;

import android.content.Context;

import app.launcher.IconTheme;
import app.launcher.ThemeFilterPrefs;

/**
 * Holds the icon theme in use; none (null) means the launcher's own icons.
 */
public class HSThemeManager {
    private final Context context;
    private IconTheme currentTheme;

    public HSThemeManager(Context context) {
        this.context = context;
    }

    public IconTheme getCurrentTheme() {
        return currentTheme;
    }

    /**
     * Makes theme current, releases the one it replaces and remembers its package.
     */
    public static void setCurrentTheme(HSThemeManager manager, IconTheme theme) {
        IconTheme old = manager.currentTheme;
        manager.currentTheme = theme;
        if (old != null && old != theme) {
            old.dispose();
        }
        if (theme != null) {
            ThemeFilterPrefs.getInstance(manager.context).setCurrentTheme(theme.getPackageName());
        }
    }
}
