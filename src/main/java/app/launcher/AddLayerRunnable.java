/*
 * Deferred task that adds the owning widget's weather panel as a child of whatever scene the stage
 * currently shows.
 */
package app.launcher;

class AddLayerRunnable implements Runnable {
	final WeatherWidget owner;

	AddLayerRunnable(final WeatherWidget ownerp) {
		owner = ownerp;
	}

	public void run() {
		UIStage.getInstance().getCurrentScene().addChild(owner.weatherPanel);
	}
}
