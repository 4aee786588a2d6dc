/*
 * Posted task for a city response: it parses the text into the widget, then requests weather for
 * the widget's cityName.
 */
package app.launcher;

class CityResultRunnable implements Runnable {
	final CityQueryCallback owner;
	private final String result;

	CityResultRunnable(final CityQueryCallback callback, final String resultP) {
		owner = callback;
		result = resultP;
	}

	public void run() {
		owner.owner.parseCityJson(result);
		// Runs after the parse so that the request reads whatever cityName the parse left on the
		// widget.
		owner.owner.requestWeather(owner.owner.cityName);
	}

}
