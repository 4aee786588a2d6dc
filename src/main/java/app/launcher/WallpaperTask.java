/*
 * AsyncTask that sets the wallpaper to resourceId through the WallpaperManager of its context;
 * IconThemeLoader passes the pack's package context, so the id resolves in the pack. Any exception
 * is logged as a warning, and the task returns null.
 */
package app.launcher;

import android.app.WallpaperManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

class WallpaperTask extends AsyncTask {
	
	final IconThemeLoader owner;
	private final Context context;
	private final int resourceId;
	
	WallpaperTask(IconThemeLoader owner, Context context, int resourceId) {
		this.owner = owner;
		this.context = context;
		this.resourceId = resourceId;
	}
	
	@Override
	protected Object doInBackground(Object... vargs) {
		return setWallpaperResource((Void[]) vargs);
	}
	
	protected Void setWallpaperResource(Void... args) {
		final WallpaperManager wpm = WallpaperManager.getInstance(context);
		
		try {
			wpm.setResource(resourceId);
		} catch (Exception e) {
			Log.w("ThemeExample", "cannot set resoruce to wallpaper", e);
		}
		
		return null;
	}
	
}
