/*
 * Thread that sets the device wallpaper from a resource id through WallpaperManager. Any exception
 * is logged as a warning and dropped, so a failure never reaches the code that started the thread.
 */
package app.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.Log;

class WallpaperThread extends Thread {
	
	final IconThemeLoader owner;
	private final Context context;
	private final int resourceId;
	
	WallpaperThread(IconThemeLoader owner, Context context, int resourceId) {
		this.owner = owner;
		this.context = context;
		this.resourceId = resourceId;
	}
	
	@Override
	public void run() {
		WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
		try {
			wallpaperManager.setResource(resourceId);
		} catch (Exception e) {
			Log.w("HSThemeEvvaVo", "cannot set resoruce to wallpaper", e);
		}
	}
}
