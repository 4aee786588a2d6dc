/*
 * Action listener that finishes the owning node's show/hide transition when the action stops.
 */
package app.launcher;

class FolderOwnerListener extends Action.EmptyActionListener {
	FolderOwnerListener(ShowHideAnimatedNode node) {
		owner = node;
	}

	@Override
	public void onStop(Action action) {
		owner.finishTransition();
	}

	final ShowHideAnimatedNode owner;
}
