/*
 * Applies the theme's wallpaper in the background when started by ThemePackage.loadTheme. It picks
 * wallpaper.jpg, else wallpaper.png, from the owner's themeDir and streams it into the system
 * WallpaperManager. Nothing happens if neither file exists or opening it fails.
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
import java.io.InputStream;

class WallpaperSetter implements Runnable
{
	final ThemePackage owner;
	
	WallpaperSetter(ThemePackage owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void run() {
		InputStream in = null;
		File file = new File(owner.themeDir + "/wallpaper/drawable/wallpaper.jpg");
		if (!file.exists())
			file = new File(owner.themeDir + "/wallpaper/drawable/wallpaper.png");
		if (file.exists()) {
			in = null;
			try {
				in = new FileInputStream(file);
			}
			catch (FileNotFoundException e) {
				in = null;
			}
			if (in != null) {
				Context themeContext;
				try {
					// The manager is taken from the theme package's context when that package is
					// installed; otherwise the app's own context is used.
					themeContext = owner.appContext.createPackageContext(owner.packageName, 0);
				}
				catch (PackageManager.NameNotFoundException e) {
					themeContext = owner.appContext;
				}
				WallpaperManager wallpaperManager = WallpaperManager.getInstance(themeContext);
				try {
					wallpaperManager.setStream(in);
				}
				catch (IOException e) {
					// A write failure is only logged; the stream is closed either way.
					Log.w("HSThemeCLauncher", "cannot write stream to wallpaper", e);
				}
				IoUtils2.closeQuietly(in);
			}
		}
	}
}
