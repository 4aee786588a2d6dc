package app.launcher;

import com.evvavo.launcher.venus.VSLauncher;

class LauncherTabListener extends TapGestureListener {

	final PickerMenu outer;
	LauncherTabListener(PickerMenu picker) {
		this.outer = picker;
	}
	
	@Override
	public void dispatch(TouchLayer touchregion, TouchEvent event) {
		// Tab 0 shows the picker and tab 1 opens the launcher menu. Taps elsewhere are ignored.
		if(touchregion == outer.host.viewItems.get(0))
		{
			AppContextHolder.getInstance().getUi().getPicker().show();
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
