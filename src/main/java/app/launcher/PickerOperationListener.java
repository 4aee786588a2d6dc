package app.launcher;

/**
 * Runs once the tapped effect is in place: that entry alone shows as focused.
 */
class PickerOperationListener implements Runnable {

	final PickerItemTapListener owner;
	private final DrawerMenuItem item;

	PickerOperationListener(PickerItemTapListener owner, DrawerMenuItem item) {
		this.owner = owner;
		this.item = item;
	}

	@Override
	public void run() {
		for (DrawerMenuItem entry : owner.outer.host.pagedItems) {
			entry.setFocused(entry == item);
		}
	}
}
