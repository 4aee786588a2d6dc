/*
 * Asks the SdkClient singleton for a location fix, and the panel's gestureHandler receives the
 * result.
 */
package app.launcher;

class RefreshRunnable implements Runnable {
    final WeatherWidget panel;

    RefreshRunnable(WeatherWidget panel) {
        this.panel = panel;
    }

    @Override
    public void run() {
        SdkClient.getInstance(panel.context).getLocation(panel.gestureHandler);
    }
}
