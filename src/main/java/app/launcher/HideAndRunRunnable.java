/*
 * Posted by ProgressToggleAction when its action stops. It hides the panel's content view, then
 * detaches the widget from the panel.
 */
package app.launcher;

class HideAndRunRunnable implements Runnable {
	final ProgressToggleAction owner;
	private final WeatherWidget layer;

	HideAndRunRunnable(final ProgressToggleAction ownerp, final WeatherWidget layerp) {
		owner = ownerp;
		layer = layerp;
	}

	@Override
	public void run() {
		owner.owner.contentView.setVisible(false);
		layer.detachFromPanel();
	}
}
