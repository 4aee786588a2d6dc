package app.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.util.Log;

/**
 * Sets an icon pack's wallpaper; runs off the UI thread. context must belong to the package that
 * owns resourceId. Failures are only logged.
 */
class WallpaperLoader implements Runnable {

	final IconPackTheme owner;
	private final Context context;
	private final int resourceId;

	WallpaperLoader(IconPackTheme owner, Context context, int resourceId) {
		this.owner = owner;
		this.context = context;
		this.resourceId = resourceId;
	}

	@Override
	public void run() {
		final WallpaperManager wpm = WallpaperManager.getInstance(context);

		try {
			wpm.setResource(resourceId);
		} catch (Exception e) {
			Log.w("IconPackTheme", "cannot set resource to wallpaper", e);
		}
	}
}
