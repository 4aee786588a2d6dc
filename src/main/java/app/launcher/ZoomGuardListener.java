/*
 * Passes a tap on an item node to the menu only when the home pages are idle and their scale is
 * not 1; touch-down handling is left to the base class.
 */
package app.launcher;

class ZoomGuardListener extends TapGestureListener {

	final ActionNode
		menu;

	ZoomGuardListener(ActionNode mainMenu) {
		menu = mainMenu;
	}

	@Override
	public boolean onTouchDown2(TouchLayer node, TouchEvent event) {
		return super.onTouchDown2(node, event);
	}

	@Override
	public void dispatch(TouchLayer node, TouchEvent event) {
		Workspace3 pages = ((HomeScene)UIStage.getInstance().getCurrentScene()).getMainScreen().getHomePages();
		if (pages.isInteracting())
			return;
		if (pages.getScale() != 1)
			menu.onItemTapped((ItemInfoNode)node);
	}

}
