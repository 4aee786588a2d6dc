/*
 * When the action stops, this moves the widget to the stored coordinates and schedules the weather
 * panel to close.
 */
package app.launcher;

class PositionAction extends Action.EmptyActionListener {
	final WeatherWidget owner;
	private final float x;
	private final float y;

	PositionAction(final WeatherWidget ownerp, final float xp, final float yp) {
		x = xp;
		y = yp;
		owner = ownerp;
	}

	@Override
	public void onStop(Action action) {
		// we need to change the position
		owner.setPosition(x, y);
		owner.weatherPanel.scheduleClose();
	}
}
