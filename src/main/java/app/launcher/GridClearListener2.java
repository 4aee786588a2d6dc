package app.launcher;

class GridClearListener2 extends Action.EmptyActionListener {

    final GridHost host;

    GridClearListener2(GridHost host) {
        this.host = host;
    }

    @Override
    public void onStop(Action action) {
        // The target's grid is detached before the host is cleared.
        action.getOriginalTarget().setGrid(null);
        host.clear();
    }
}
