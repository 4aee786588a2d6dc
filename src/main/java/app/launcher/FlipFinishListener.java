/*
 * Starts the panel's flipAnimation whenever the action it listens to stops.
 */
package app.launcher;

class FlipFinishListener extends Action.EmptyActionListener {
    final WeatherWidget panel;

    FlipFinishListener(WeatherWidget panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onStop(Action action) {
        panel.flipAnimation();
    }
}
