/*
 * Sets the device wallpaper from the theme's wallpaper/drawable folder, using wallpaper.jpg and
 * falling back to wallpaper.png; if neither exists, nothing happens.
 */
package app.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class WallpaperApplyTask implements Runnable {
    final ThemePackage owner;
    WallpaperApplyTask(ThemePackage owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        File wallpaperFile = new File(this.owner.themeDir + "/wallpaper/drawable/wallpaper.jpg");
        if (!wallpaperFile.exists()) {
            wallpaperFile = new File(this.owner.themeDir + "/wallpaper/drawable/wallpaper.png");
        }
        if (wallpaperFile.exists()) {
            FileInputStream is = null;
            // If the file can't be opened, is stays null and the wallpaper is left as it was.
            try {
                is = new FileInputStream(wallpaperFile);
            } catch (FileNotFoundException e) {
            }
            if (is != null) {
                Context context = null;
                // The theme package's context is used when that package is found; otherwise the
                // app's own context is used.
                try {
                    context = this.owner.appContext.createPackageContext(this.owner.packageName,
                            Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                } catch (PackageManager.NameNotFoundException e) {
                    context = this.owner.appContext;
                }
                WallpaperManager wm = WallpaperManager.getInstance(context);
                // A failed write is only logged, and the stream is closed quietly either way.
                try {
                    wm.setStream(is);
                } catch (IOException e) {
                    Log.w("HSThemeCLauncher", "cannot write stream to wallpaper", e);
                }
                IoUtils2.closeQuietly(is);
            }
        }
    }
}
