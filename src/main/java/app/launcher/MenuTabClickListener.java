/*
 * Switches picker menus by the tapped node's user object. The first three menu keys hide the icon
 * grid and show widgetMenu, themeMenu or wallpaperMenu. The fourth key opens the launcher's theme
 * screen, and any other value does nothing.
 */
package app.launcher;

import com.evvavo.launcher.venus.VSLauncher;

class MenuTabClickListener extends TapGestureListener {

	final PickerMenuLayer
		menu;

	MenuTabClickListener(PickerMenuLayer host) {
		menu = host;
	}

	@Override
	public void dispatch(TouchLayer target, TouchEvent event) {
		if (menu.menuKeys[0].equals(target.getUserObject())) {
			menu.iconGrid.setVisible(false);
			menu.widgetMenu.setVisible(true);
		}
		else if (menu.menuKeys[1].equals(target.getUserObject())) {
			menu.iconGrid.setVisible(false);
			menu.themeMenu.setVisible(true);
		}
		else if (menu.menuKeys[2].equals(target.getUserObject())) {
			menu.iconGrid.setVisible(false);
			menu.wallpaperMenu.setVisible(true);
		}
		else if (menu.menuKeys[3].equals(target.getUserObject())) {
			VSLauncher launcher = (VSLauncher)AppContext.contextHolder.getContext();
			launcher.getLauncherMenu().showThemes();
		}
	}

}
