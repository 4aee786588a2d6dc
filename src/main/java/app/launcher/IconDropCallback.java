/*
 * Runs when a dropped icon's fly-in tween ends. It reads the target screen and cell from the
 * node's CellInfo, tags the node for the home container, and asks the launcher activity to add the
 * shortcut there.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;

class IconDropCallback implements TweenListener {

	final TouchLayer
		owner;

	IconDropCallback(TouchLayer menu) {
		owner = menu;
	}

	@Override
	public void onTweenEvent(Node node, Object context) {
		ShortcutInfo item = (ShortcutInfo)context;
		Workspace3 container = ((HomeScene)UIStage.getInstance().getCurrentScene()).getMainScreen().getHomePages();
		CellInfo info = (CellInfo)node.getUserObject();
		node.setTag(HSModel.createItemTag(container.getContainerId(), info.tmpCellX, info.cellX, info.cellY, info.spanX, info.spanY));
		// tmpCellX holds the screen tag that animateDrop stored, so it is passed as the screen
		// argument.
		int[] cell = new int[] { info.cellX, info.cellY };
		((HSLauncher)AppContext.contextHolder.getContext()).addShortcut(item.componentName, container.getContainerId(), info.tmpCellX, cell, null);
	}

}
