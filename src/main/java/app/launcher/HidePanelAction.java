/*
 * Action listener that hides the panel's detail panel once the action it is attached to stops.
 */
package app.launcher;

class HidePanelAction extends Action.EmptyActionListener {
	final WeatherPanel owner;

	HidePanelAction(final WeatherPanel ownerp) {
		owner = ownerp;
	}

	@Override
	public void onStop(Action action) {
		owner.detailPanel.setVisible(false);
	}
}
