package app.launcher;

import android.content.Context;
import android.view.SurfaceHolder;

class LauncherGlSurface extends BaseGlSurface {

	final LauncherGlHost owner;

	LauncherGlSurface(LauncherGlHost owner, Context context, GlConfig config) {
		super(context, config);
		this.owner = owner;
	}

	@Override
	public SurfaceHolder getHolder() {
		// Returns the owner's surface holder rather than this surface's own.
		return owner.getSurfaceHolder();
	}

}
