/*
 * On a tween event, announces a content view change, cancels any pending hint scroll, finds the
 * free cell under the node's position in content view space, and may schedule a DelayedScrollTask
 * from that cell toward the owner's target cell.
 */
package app.launcher;

class ContentViewChangeHandler implements TweenListener {
	final ActionNode owner;

	ContentViewChangeHandler(ActionNode launcherOwner) {
		owner = launcherOwner;
	}

	@Override
	public void onTweenEvent(Node actionNode, Object receiver) {
		CellLayout2 contentView = (CellLayout2) owner.getRootNode().getChildAt(0);
		EventDispatcher2.getInstance().dispatch("hs_msg_contentview_change");
		if (owner.hintTask != null) {
			owner.unschedule(owner.hintTask);
			owner.hintTask = null;
		}
		float[] position = new float[2];
		int[] spot = new int[2];
		float[] worldPosition = owner.getWorldPosition(actionNode, position);
		contentView.convertToNodeSpace(worldPosition);
		int[] targetCell = owner.getTargetCell();
		if (targetCell == null) {
			return;
		}
		int[] findSpotFree = contentView.findSpotFree((int) worldPosition[0], ((int) worldPosition[1]), 1, 1, spot);
		int[] queryCell = {findSpotFree[0], findSpotFree[1]};
		// Nothing is scheduled when the free cell's x and y are both below the target's, or when
		// it shares the target's y with a larger x.
		if (findSpotFree[1] < targetCell[1] && findSpotFree[0] < targetCell[0]) {
			return;
		}
		if (findSpotFree[1] != targetCell[1] || findSpotFree[0] <= targetCell[0]) {
			owner.hintTask = new DelayedScrollTask(this, queryCell, targetCell);
			owner.scheduleOnce(owner.hintTask, 0.25f);
		}
	}
}
