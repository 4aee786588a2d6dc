package app.launcher;

class GridResetCallback extends Action.EmptyActionListener {
    final ZoomTransition owner;

    GridResetCallback(ZoomTransition owner) {
        this.owner = owner;
    }

    /**
     * The grid on the action's target is cleared before the transition's own grid is reset.
     */
    @Override
    public void onStop(Action action) {
        action.getOriginalTarget().setGrid(null);
        this.owner.resetGrid();
    }
}
