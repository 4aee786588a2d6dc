/*
 * When the action stops, this hides the detail panel and posts a ShowPanelsRunnable, which fades
 * the widget and content view back in.
 */
package app.launcher;

class HidePanelThenShow extends Action.EmptyActionListener {
	final WeatherPanel owner;

	HidePanelThenShow(final WeatherPanel ownerp) {
		owner = ownerp;
	}

	@Override
	public void onStop(Action action) {
		owner.detailPanel.setVisible(false);
		AppContext.app.postRunnable(new ShowPanelsRunnable(this));
	}
}
