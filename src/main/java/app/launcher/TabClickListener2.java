/*
 * Handles taps on the drawer menu's tab labels by matching the view's user object against
 * menu.menuKeys. For keys 0 and 1 the tapped label gets full opacity and its siblings half, then
 * the sub-menu is toggled and a state saved: 0 when it is reset, 1 for key 0's page and 2 for key
 * 1's. Key 2 calls onEmptyAction and key 3 openSettings.
 */
package app.launcher;

import java.util.ArrayList;

class TabClickListener2 extends TapGestureListener {

	final DrawerMenu2 menu;

	TabClickListener2(DrawerMenu2 menu) {
		super();
		this.menu = menu;
	}

	@Override
	public void dispatch(TouchLayer view, TouchEvent event) {

		if (menu.menuKeys[0].equals(view.getUserObject())) {

			ArrayList<Node> items = view.getParent().getChildren();
			if (items != null && items.size() != 0) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).equals(view)) {
						items.get(i).setOpacity(1.f);
					} else {
						items.get(i).setOpacity(0.5f);
					}

				}
			}

			if (menu.isSubMenuVisible()) {
				// Goes back to the plain menu when the sort grid shows or the theme grid is
				// hidden; otherwise moves to the menu page.
				if (menu.sortGrid.isVisible() || !menu.themeGrid.isVisible()) {
					menu.saveMenuState(0);
					menu.resetMenu();
				} else {
					menu.saveMenuState(1);
					menu.showMenuPage();
				}

			} else if (menu.isEffectMenuVisible()) {
				menu.saveMenuState(1);
				menu.openMenu();
			}

		} else if (menu.menuKeys[1].equals(view.getUserObject())) {

			ArrayList<Node> items = view.getParent().getChildren();
			if (items != null && items.size() != 0) {
				for (int i = 0; i < items.size(); i++) {
					if (items.get(i).equals(view)) {
						items.get(i).setOpacity(1.f);
					} else {
						items.get(i).setOpacity(0.5f);
					}

				}
			}

			if (menu.isSubMenuVisible()) {
				// Mirror of key 0: the theme grid showing, or the sort grid hidden, closes the
				// sub-menu.
				if (menu.themeGrid.isVisible() || !menu.sortGrid.isVisible()) {
					menu.saveMenuState(0);
					menu.resetMenu();
				} else {
					menu.saveMenuState(2);
					menu.switchMenuPage();
				}

			} else if (menu.isEffectMenuVisible()) {

				menu.saveMenuState(2);
				menu.openThemeMenu();
			}

		} else if (menu.menuKeys[2].equals(view.getUserObject())) {
			menu.onEmptyAction();
		} else if (menu.menuKeys[3].equals(view.getUserObject())) {
			menu.openSettings();
		}
	}
}
