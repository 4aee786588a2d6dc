/*
 * When an action stops, clears the grid on its original target, then asks the owning transition to
 * finish.
 */
package app.launcher;

class GridClearListener extends Action.EmptyActionListener {
    
    final ScaleFlipTransition host;

    GridClearListener(final ScaleFlipTransition host) {
        this.host = host;
    }

    @Override
    public void onStop(final Action action) {
        action.getOriginalTarget().setGrid(null);
        host.finishTransition();
    }

}
