/*
 * Forwards taps on the workspace to the wallpaper as tap commands, using the launcher window's
 * token. It does nothing without a launcher, a wallpaper model or a window token.
 */
package app.launcher;

import android.os.IBinder;

import com.evvavo.launcher.framework.HSLauncher;

class WallpaperTapListener extends TapGestureListener {
	
	final Workspace host;
	
	WallpaperTapListener(Workspace workspace) {
		this.host = workspace;
	}
	
	@Override
	public void dispatch(TouchLayer layer, TouchEvent event) {
		HSLauncher launcher = (HSLauncher)AppContext.contextHolder.getContext();
		if (launcher == null || host.model == null) {
			return;
		}
		IBinder token = launcher.getWindow().getDecorView().getWindowToken();
		if (token == null) {
			return;
		}
		float x = event.getX();
		// y is flipped against the screen height: a touch at y 100 on a screen 1920 pixels high is
		// sent as 1820. The first pointer sends a tap, and any other pointer sends a secondary
		// tap.
		float y = AppContext.graphics.getHeight() - event.getY();
		String action = (event.getPointer() == 0) ? "android.wallpaper.tap"
				: "android.wallpaper.secondaryTap";
		host.model.sendCommand(token, action, (int) x, (int) y, 0, null);
	}
}
