/*
 * When a tween event arrives for a dropped node, reads the target cell and span from the node's
 * CellInfo user object. It tags the node with an item tag built from the current workspace
 * container, the screen held in tmpCellX, the cell and the span. It then posts an AddItemTask with
 * the WidgetItem from the event data.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSModel;

class ShortcutBindCallback implements TweenListener {
	
	final TouchLayer owner;
	
	ShortcutBindCallback(TouchLayer owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTweenEvent(Node node, Object data) {
		final WidgetItem dragRetry = (WidgetItem) data;
		HomeScene stage = (HomeScene) UIStage.getInstance().getCurrentScene();
		final Workspace3 workspace = stage.getMainScreen().getWorkspace();
		CellInfo calc = (CellInfo) node.getUserObject();
		final int cellX = calc.cellX;
		final int cellY = calc.cellY;
		final int spanX = calc.spanX;
		final int spanY = calc.spanY;
		// touchXY holds the span and pendingMove holds the cell origin, and AddItemTask receives
		// them in that order.
		final int[] touchXY = new int[] { spanX, spanY };
		final int[] pendingMove = new int[] { cellX, cellY };
		final long container = workspace.getContainerId();
		final long screen = calc.tmpCellX;
		node.setTag(HSModel.createItemTag(container, screen, cellX, cellY, spanX, spanY));
		AppContext.app.postRunnable(new AddItemTask(this, dragRetry, container, screen, pendingMove, touchXY));
	}
}
