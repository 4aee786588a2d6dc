/*
 * Provides a GLSurfaceView20 that hands out the live wallpaper service's surface holder in place
 * of its own, so GL output goes to the wallpaper surface.
 */
package app.launcher;

import android.content.Context;
import android.view.SurfaceHolder;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;
import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.badlogic.gdx.backends.android.surfaceview.ResolutionStrategy;

class LauncherGlSurface extends GLSurfaceView20 {

	final AndroidLiveWallpaperService owner;

	LauncherGlSurface(AndroidLiveWallpaperService owner, Context context, ResolutionStrategy config) {
		super(context, config);
		this.owner = owner;
	}

	/**
	 * Because this override is virtual, superclass code that calls getHolder also gets the
	 * service's holder.
	 */
	@Override
	public SurfaceHolder getHolder() {
		return owner.getSurfaceHolder();
	}

}
