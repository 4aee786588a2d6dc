package app.launcher;

class CityQueryCallback implements ErrorCallback {
	final WeatherWidget owner;

	CityQueryCallback(final WeatherWidget ownerp) {
		owner = ownerp;
	}

	@Override
	public void deliver(String result) {
		// Result handling is posted to the host queue, not run in this callback.
		AppContext.host.post(new CityResultRunnable(this, result));
	}
}
