package app.launcher;

class ClearGridCallback extends Action.EmptyActionListener {

	final GrowAnimation owner;

	ClearGridCallback(GrowAnimation animation) {
		owner = animation;
		
	}

	/**
	 * The grid is cleared first, so finishTransition already sees the target without one.
	 */
	public void onStop(Action action) {
        action.getOriginalTarget().setGrid(null);
        owner.finishTransition();
	}
  
}
