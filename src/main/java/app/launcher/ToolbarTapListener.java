/*
 * Tap listener that passes the tapped sprite to the picker menu's dropWidget. It must only be
 * attached to ShortcutView sprites, because the sprite is cast without a check.
 */
package app.launcher;

class ToolbarTapListener extends TapGestureListener {
	
	final PickerMenuLayer owner;
	
	ToolbarTapListener(PickerMenuLayer owner) {
		this.owner = owner;
	}
	
	@Override
	public void dispatch(TouchLayer sprite, TouchEvent event) {
		ShortcutView shortcut = (ShortcutView) sprite;
		owner.dropWidget(shortcut);
	}
}
