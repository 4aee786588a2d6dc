/*
 * Runs a drop of an item at a cell and picks the follow-up task by item type. Before posting that
 * task through the app, it copies the workspace's current targetCell into a new two-element array.
 */
package app.launcher;

class ItemDropTask3 implements Runnable {

	final Workspace controller;
	private final ItemBase item;
	private final int cellX;// inited with constructor;
	private final int cellY;// inited with constructor;
	
	ItemDropTask3(Workspace hotseatcontroller, ItemBase item, int cellX, int cellY) {
		super();
		this.controller = hotseatcontroller;
		this.item = item; 
		this.cellX = cellX;
		this.cellY = cellY;
	}
	
	@Override
	public void run() {		
		// A fresh array, so the posted task keeps the target cell as it was when this task ran.
		int prevPosition[] = new int[2];
		switch (item.itemType) {
		// Any item type other than 1 or 4 stops the drop with an exception.
		default:
			throw new LauncherRuntimeException((new StringBuilder()).
					append("Unknown item type: ").append(item.itemType).
					toString());

		case 1 : // '\001'
			prevPosition[0] = ((int [] )(controller.targetCell))[0];
			prevPosition[1] = controller.targetCell[1];
			AppContext.app.postRunnable(new LauncherDropTask(this, item, cellX, cellY, prevPosition));
			break;

		case 4 : // '\004'
			// The item's span goes to the follow-up task as a {spanX, spanY} pair.
			int size[] = {
					item.spanX, item.spanY
			};
			prevPosition[0] = ((int [] )(controller.targetCell))[0];
			prevPosition[1] = controller.targetCell[1];
			AppContext.app.postRunnable(new ItemDropTask2((ItemDropTask3) this, item, cellX, cellY, prevPosition, size));
			break;
		}
	}

}
