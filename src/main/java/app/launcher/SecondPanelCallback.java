/*
 * Listener for the content-view fade-in started by ShowPanelsRunnable; its stop handler does
 * nothing.
 */
package app.launcher;

class SecondPanelCallback extends Action.EmptyActionListener {
	final ShowPanelsRunnable owner;

	SecondPanelCallback(final ShowPanelsRunnable runner) {
		owner = runner;
	}

	@Override
	public void onStop(Action action) {
	}
}
