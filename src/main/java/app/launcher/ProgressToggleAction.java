/*
 * Listener that keeps the panel's content view visible while an action runs and hides it at the
 * end. On stop, it posts the hide-and-detach step for the widget.
 */
package app.launcher;

class ProgressToggleAction extends Action.EmptyActionListener {
	private final WeatherWidget layer;
	final WeatherPanel owner;

	ProgressToggleAction(final WeatherPanel ownerp, final WeatherWidget layerp) {
		owner = ownerp;
		layer = layerp;
	}

	@Override
	public void onStop(Action action) {
		// Hiding and detaching are posted through the application rather than done inside the stop
		// callback.
		AppContext.app.postRunnable(new HideAndRunRunnable(this, layer));
	}

	@Override
	public void onUpdate(Action action, float progress) {
		super.onUpdate(action, progress);
		// Content is visible for any progress below 1 and hidden only when progress equals exactly
		// 1.0f.
		if (progress == 1.0f) {
			owner.contentView.setVisible(false);
		} else {
			owner.contentView.setVisible(true);
		}
	}
}
