/*
 * Hides the widget once its fade-out action stops, so it stays invisible afterwards.
 */
package app.launcher;

class HideWidgetListener extends Action.EmptyActionListener {

	final WeatherPanel panel;
	
	HideWidgetListener(WeatherPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void onStop(Action action) {
		panel.widget.setVisible(false);
	}
}
