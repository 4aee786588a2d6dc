package app.launcher;

class FlipToggleSecondListener extends Action.EmptyActionListener {
    final WeatherWidget panel;

    FlipToggleSecondListener(WeatherWidget panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onStop(Action action) {
        // Same toggle as FlipToggleListener: swaps 1 and 2, moves touch to the showing face, then
        // flips.
        if (panel.flipState == 1) {
            panel.flipState = 2;
            panel.setTouchTarget(panel.flipState);
        } else if (panel.flipState == 2) {
            panel.flipState = 1;
            panel.setTouchTarget(panel.flipState);
        }
        panel.flipAnimation();
    }
}
