/*
 * Receives a raw city lookup response and hands it to the application through postRunnable as a
 * CityResultRunnable, which then parses it and requests weather.
 */
package app.launcher;

class CityQueryCallback implements ResponseCallback {
	final WeatherWidget owner;

	CityQueryCallback(final WeatherWidget ownerp) {
		owner = ownerp;
	}

	@Override
	public void deliver(String result) {
		AppContext.app.postRunnable(new CityResultRunnable(this, result));
	}
}
