package app.launcher;

/**
 * Gives input back once a drop from the secondary panel has finished, and removes the flying copy
 * if placing the item left it on screen.
 */
class DragStartHandler extends Action.EmptyActionListener {

	final PickerMenuLayer owner;

	DragStartHandler(PickerMenuLayer menu) {
		owner = menu;
	}

	@Override
	public void onStop(Action action) {
		Node clone = action.getOriginalTarget();
		if (clone != null && clone.getParent() != null) {
			clone.removeFromParent();
			clone.dispose();
		}
		// Input is restored at three levels, as animateDrop took it: desktop, stage, this panel.
		((HomeScene) UIStage.getInstance().getCurrentScene()).getMainScreen().getHomePages().enableTouch();
		UIStage.getInstance().setInputBlocked(false);
		owner.setInteractive(true);
	}
}
