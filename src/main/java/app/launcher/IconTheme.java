package app.launcher;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * An icon theme: an icon pack or one of the launcher's own theme packages. It maps apps to themed
 * icons and frames the others with its icon background.
 */
public interface IconTheme {
    /**
     * Told when the current theme changes.
     */
    interface ThemeListener {
    }

    String getName();

    String getPackageName();

    /**
     * The theme's icon for an app (componentName flattened), or drawable framed by the theme.
     */
    Bitmap getThemedIcon(ResolveInfo info, String componentName);

    /**
     * icon framed with the theme's background, mask and overlay.
     */
    Bitmap getThemedIcon(Drawable icon);

    /**
     * The theme's own icon for a shortcut key; null when it has none.
     */
    Bitmap getShortcutBitmap(String key);

    void dispose();
}
