package app.launcher;

class GridResetCallback extends Action.EmptyActionListener {
    final ScaleFlipTransition owner;

    GridResetCallback(ScaleFlipTransition owner) {
        this.owner = owner;
    }

    /**
     * The grid on the action's target is cleared before the transition finishes.
     */
    @Override
    public void onStop(Action action) {
        action.getOriginalTarget().setGrid(null);
        this.owner.finishTransition();
    }
}
