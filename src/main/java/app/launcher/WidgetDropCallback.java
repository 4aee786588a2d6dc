package app.launcher;

import com.evvavo.launcher.framework.HSModel;

/**
 * Runs when an app picked in the secondary panel has flown onto its cell: the app becomes a
 * shortcut there and is saved.
 */
class WidgetDropCallback implements TweenListener {

	final PickerMenuLayer owner;

	WidgetDropCallback(PickerMenuLayer menu) {
		owner = menu;
	}

	/**
	 * Expects data to be an AppInfo and the node's user object the CellInfo set by animateDrop,
	 * whose tmpCellX is the screen.
	 */
	@Override
	public void onTweenEvent(Node node, Object data) {
		AppInfo app = (AppInfo) data;
		CellInfo info = (CellInfo) node.getUserObject();
		HomeScreen home = ((HomeScene) UIStage.getInstance().getCurrentScene()).getMainScreen();
		// Tagged like a placed item, so that placing the shortcut removes the flying copy.
		node.setTag(HSModel.createItemTag(-100L, info.tmpCellX, info.cellX, info.cellY, 1, 1));
		home.replaceShortcut(new FolderItemInfo(app), -100L, info.tmpCellX, info.cellX, info.cellY);
	}
}
