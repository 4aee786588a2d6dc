/*
 * Turns a tap into a shortcut tap on the picker menu's host, casting the tapped layer to
 * ShortcutView.
 */
package app.launcher;

class HostClickListener extends TapGestureListener {

	final PickerMenu owner;

	HostClickListener(PickerMenu menu) {
		owner = menu;
	}

	@Override
	public void dispatch(TouchLayer layer, TouchEvent aEvent) {
		owner.host.onShortcutTap((ShortcutView) layer);
	}
}
