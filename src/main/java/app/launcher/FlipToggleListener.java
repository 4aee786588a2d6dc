package app.launcher;

class FlipToggleListener extends Action.EmptyActionListener {
    final WeatherWidget panel;

    FlipToggleListener(WeatherWidget panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onStop(Action action) {
        // Swaps flipState between 1 and 2 and moves touch to the face now showing. Other values
        // stay but still animate.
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
