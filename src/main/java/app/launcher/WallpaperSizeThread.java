/*
 * Asks WallpaperManager for the desired wallpaper size on its own thread, using the saved
 * wallpaper.width and wallpaper.height and falling back to the screen size. With nothing saved on
 * a 1080 by 1920 screen it suggests 1080 by 1920.
 */
package app.launcher;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.graphics.Point;

public class WallpaperSizeThread extends Thread {
    private final SharedPreferences prefs;
    private final Point screenSize;
    private final WallpaperManager wallpaperManager;

    public WallpaperSizeThread(String name, SharedPreferences prefs, Point screenSize, WallpaperManager wallpaperManager) {
        super(name);
        this.prefs = prefs;
        this.screenSize = screenSize;
        this.wallpaperManager = wallpaperManager;
    }

    @Override
    public void run() {
        int width = this.prefs.getInt("wallpaper.width", this.screenSize.x);
        int height = this.prefs.getInt("wallpaper.height", this.screenSize.y);
        this.wallpaperManager.suggestDesiredDimensions(width, height);
    }
}
