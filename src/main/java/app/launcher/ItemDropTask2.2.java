package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class ItemDropTask2 implements Runnable {
	
	final ItemDropTask3 parent;
	private final ItemBase item;
	private final int cellX;
	private final int cellY;
	private final int[] location;
	private final int[] size;
	
	ItemDropTask2(ItemDropTask3 itemdroptask3, ItemBase item, int cellX, int cellY, int[] location, int[] size) {
		super();
		this.parent = itemdroptask3;
		this.item = item;
		this.cellX = cellX;
		this.cellY = cellY;
		this.location = location;
		this.size = size;
	}


	/**
	 * The launcher must be an HSLauncher and the item a WidgetItem, or the casts throw. location
	 * is the copied previous position.
	 */
	@Override
	public void run() {
		((HSLauncher)AppContext.contextHolder.getContext()).
		addWidgetFromDrop((WidgetItem)item, cellX, cellY, location, size, null);
	}

}
