/*
 * Posted task that parses a selected weather result into the widget, then refreshes all of its
 * displays.
 */
package app.launcher;

class ShowResultRunnable implements Runnable {
	final SearchResultCallback owner;
	private final String result;

	ShowResultRunnable(final SearchResultCallback callback, final String resultP) {
		owner = callback;
		result = resultP;
	}

	public void run() {
		owner.owner.parseWeatherJson(result);
		owner.owner.refreshAll();
	}
}
