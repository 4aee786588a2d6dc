/*
 * Receives a selected search result and posts a ShowResultRunnable, so parsing and refreshing run
 * as an application runnable.
 */
package app.launcher;

class SearchResultCallback implements TextCallback {
	final WeatherWidget owner;

	SearchResultCallback(final WeatherWidget ownerp) {
		owner = ownerp;
	}

	@Override
	public void onSelected(final String resultP) {
		AppContext.app.postRunnable(new ShowResultRunnable(this, resultP));
	}
}
