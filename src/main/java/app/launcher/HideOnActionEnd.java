/*
 * Action listener that hides the panel's content view once the action it is attached to stops.
 */
package app.launcher;

class HideOnActionEnd extends Action.EmptyActionListener {
	final WeatherPanel owner;

	HideOnActionEnd(final WeatherPanel ownerp) {
		owner = ownerp;
	}

	@Override
	public void onStop(Action action) {
		owner.contentView.setVisible(false);
	}
}
