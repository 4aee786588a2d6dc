package app.launcher;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * An icon theme: an icon pack (IconPackTheme, IconThemeLoader) or one of the launcher's own theme
 * packages (ThemePackage). It maps apps to themed icons, frames the others with its icon
 * background, and may bring a wallpaper.
 */
public interface IconTheme {
    /**
     * Told when the current theme changes.
     */
    interface ThemeListener {
    }

    String getPackageName();

    /**
     * Scale applied to icons the theme frames.
     */
    float getIconScale();

    /**
     * The theme's wallpaper, fitted to width and height; null when it has none.
     */
    Bitmap getWallpaperBitmap(int width, int height);

    /**
     * The shape of the theme's icon background filled with color, e.g. -1 for white; null when the
     * theme has none.
     */
    Bitmap getIconBitmap(int color);

    /**
     * The theme's own icon for a key (component or shortcut key); null when it has none.
     */
    Bitmap getBitmap(String key);

    /**
     * icon framed with the theme's background, mask and overlay.
     */
    Bitmap getThemedIcon(Drawable icon);

    /**
     * The theme's icon for an app (componentName flattened), else its own icon framed.
     */
    Bitmap getThemedIcon(ResolveInfo info, String componentName);

    /**
     * Reads the theme; false when it cannot be read.
     */
    boolean loadTheme(boolean reloadOnly);

    /**
     * Sets the theme's wallpaper again.
     */
    void refreshWallpaper();

    void dispose();
}
