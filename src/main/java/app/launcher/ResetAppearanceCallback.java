/*
 * Action listener that, when an action stops, restores its original target to full opacity and
 * unit scale.
 */
package app.launcher;

class ResetAppearanceCallback extends Action.EmptyActionListener {
	final HomeScreen owner;

	ResetAppearanceCallback(HomeScreen screen) {
		owner = screen;
		
	}

    public void onStop(Action action) {
		Node targetNode = action.getOriginalTarget();
		targetNode.setOpacity(1f);
		targetNode.setScale(1f);
	}
}
