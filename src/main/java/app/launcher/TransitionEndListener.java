/*
 * When the forward flip sequence stops, clears its target's grid and then finishes the owning
 * transition.
 */
package app.launcher;

class TransitionEndListener extends Action.EmptyActionListener {

    final ScaleFlipTransition owner;

    TransitionEndListener(ScaleFlipTransition animation) {
        this.owner = animation;
    }

    @Override
    public void onStop(Action action) {
        action.getOriginalTarget().setGrid(null);
        owner.finishTransition();
    }
}
