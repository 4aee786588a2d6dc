/*
 * Adds a shortcut for the item's component at the given cell by calling the launcher held as the
 * current context, passing the earlier cell location and null.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class LauncherDropTask implements Runnable {

	final ItemDropTask3 parent;
	private final ItemBase item;
	private final int cellX; // inited with constructor
	private final int cellY; // inited with constructor
	/**
	 * The copy of the workspace targetCell that ItemDropTask3 took.
	 */
	private final int[] location;// inited with constructor
	
	LauncherDropTask(ItemDropTask3 itemdroptask3, ItemBase item, int cellX, int cellY, int[] location) {
		super();
		this.parent = itemdroptask3;
		this.item = item;
		this.cellX = cellX;
		this.cellY = cellY;
		this.location = location;
	}
	
	@Override
	public void run() {
		((HSLauncher)AppContext.contextHolder.getContext()).
		addShortcut(item.componentName, cellX, cellY, location, null);
	}

}
