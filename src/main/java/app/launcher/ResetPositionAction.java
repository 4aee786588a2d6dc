/*
 * When the action stops, this marks the widget as attached, restores its saved position and resets
 * panelState to 0.
 */
package app.launcher;

class ResetPositionAction extends Action.EmptyActionListener {
	final WeatherWidget owner;

	ResetPositionAction(final WeatherWidget ownerp) {
		owner = ownerp;
	}

	@Override
	public void onStop(Action action) {
		owner.attached = true;
		owner.setPosition(owner.savedX, owner.savedY);
		owner.panelState = 0;
	}
}
