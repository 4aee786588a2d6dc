/*
 * Listener for the widget fade-in started by ShowPanelsRunnable; its stop handler does nothing.
 */
package app.launcher;

class FirstPanelCallback extends Action.EmptyActionListener {
	final ShowPanelsRunnable owner;

	FirstPanelCallback(final ShowPanelsRunnable runner) {
		owner = runner;
	}

	@Override
	public void onStop(Action action) {
	}
}
