/*
 * When the action stops, this asks the panel's widget to open its panel again.
 */
package app.launcher;

class ReloadAction extends Action.EmptyActionListener {
	final WeatherPanel owner;

	ReloadAction(final WeatherPanel ownerp) {
		owner = ownerp;
	}

	@Override
	public void onStop(Action action) {
		owner.widget.openPanel();
	}
}
