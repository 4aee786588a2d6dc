/*
 * Posts a deferred task to the app, choosing the task by the item's type. Type 1 gets a
 * DeferredDrawTask and type 4 a DeferredWaveTask, and both start from the workspace's current
 * target cell.
 */
package app.launcher;

class ItemAnimationRunnable implements Runnable {
	final Workspace3 workspace;
	private final ItemBase item;
	private final int firstIndex;
	private final int secondIndex;
	
	ItemAnimationRunnable(Workspace3 workspace, ItemBase item, int firstIndex, int secondIndex) {
		this.workspace = workspace;
		this.item = item;
		this.firstIndex = firstIndex;
		this.secondIndex = secondIndex;
	}
	
	@Override
	public void run() {
		// The target cell is copied into a new array, so later changes to workspace.targetCell do
		// not reach the posted task.
		int[] defaultOrigin = new int[2];
		switch (this.item.itemType) {
			case 1:
				defaultOrigin[0] = this.workspace.targetCell[0];
				defaultOrigin[1] = this.workspace.targetCell[1];
				AppContext.app.postRunnable(new DeferredDrawTask(this, this.item, this.firstIndex, this.secondIndex, defaultOrigin));
				break;
			case 4:
				// Type 4 also passes the item's span as the widget's
				// size.
				int[] previousOrigin = new int[] { this.item.spanX, this.item.spanY };
				defaultOrigin[0] = this.workspace.targetCell[0];
				defaultOrigin[1] = this.workspace.targetCell[1];
				AppContext.app.postRunnable(new DeferredWaveTask(this, this.item, this.firstIndex, this.secondIndex, defaultOrigin, previousOrigin));
				break;
			default:
				// Any type other than 1 or 4 throws here instead of posting.
				throw new LauncherRuntimeException("Unknown item type: " + this.item.itemType);
		}
	}
}
