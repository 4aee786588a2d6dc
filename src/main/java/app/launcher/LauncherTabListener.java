package app.launcher;

import com.evvavo.launcher.venus.VSLauncher;

class LauncherTabListener extends TapGestureListener {

	final PickerMenu outer;
	LauncherTabListener(PickerMenu picker) {
		this.outer = picker;
	}
	
	@Override
	public void dispatch(TouchLayer touchregion, TouchEvent event) {
		// Tab 0 lists the themes to pick from and tab 1 opens the launcher's settings. Taps
		// elsewhere are ignored.
		if(touchregion == outer.host.viewItems.get(0))
		{
			new MenuOverlay((VSLauncher)AppContext.contextHolder.getContext()).showThemes();
			return;
		}
		if(touchregion == outer.host.viewItems.get(1))
		{
			((VSLauncher)AppContext.contextHolder.getContext()).openMenu();
			return;
		} else
		{
			return;
		}
	}

}
