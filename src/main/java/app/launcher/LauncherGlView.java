package app.launcher;

import android.content.Context;
import android.view.SurfaceHolder;

class LauncherGlView extends BaseGlView {

	final LauncherGlHost owner;

	LauncherGlView(LauncherGlHost owner, Context context, GlConfig config) {
		super(context, config);
		this.owner = owner;
	}

	@Override
	public SurfaceHolder getHolder() {
		// Returns the owner's surface holder rather than this view's own.
		return owner.getSurfaceHolder();
	}
}
