package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

/**
 * Posted once a widget picked from a panel has landed: binds a new app widget of that provider
 * and places it at the cell the drop reserved.
 */
class AddItemTask implements Runnable {

	final ShortcutBindCallback owner;
	private final WidgetItem item;
	private final long container;
	private final long screen;
	private final int[] cell;
	private final int[] span;

	AddItemTask(ShortcutBindCallback owner, WidgetItem item, long container, long screen, int[] cell, int[] span) {
		this.owner = owner;
		this.item = item;
		this.container = container;
		this.screen = screen;
		this.cell = cell;
		this.span = span;
	}

	@Override
	public void run() {
		HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
		if (launcher != null) {
			launcher.addWidgetFromDrop(item, container, (int) screen, cell, span, null);
		}
	}
}
