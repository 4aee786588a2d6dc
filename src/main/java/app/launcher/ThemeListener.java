package app.launcher;

import android.content.Intent;

import com.evvavo.launcher.venus.VSLauncher;

/**
 * Taps on the wallpaper entries of the secondary panel. The second entry, the "choose wallpaper"
 * button, opens the system wallpaper chooser; the first only shows the current wallpaper.
 */
class ThemeListener extends TapGestureListener {

	final PickerMenuLayer owner;

	ThemeListener(PickerMenuLayer menu) {
		owner = menu;
	}

	@Override
	public void dispatch(TouchLayer layer, TouchEvent event) {
		if (owner.wallpaperItems.size() < 2 || layer != owner.wallpaperItems.get(1)) {
			return;
		}
		VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
		if (launcher == null) {
			return;
		}
		Intent pick = new Intent(Intent.ACTION_SET_WALLPAPER);
		LauncherUtils.startActivitySafely(launcher, Intent.createChooser(pick, null), -1);
	}
}
