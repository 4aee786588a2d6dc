package app.launcher;

class GridClearListener2 extends Action.EmptyActionListener {

    final ScaleFlipTransition host;

    GridClearListener2(ScaleFlipTransition host) {
        this.host = host;
    }

    @Override
    public void onStop(Action action) {
        // The target's grid is detached before the host finishes.
        action.getOriginalTarget().setGrid(null);
        host.finishTransition();
    }
}
