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
		final Node clone = action.getOriginalTarget();
		// Taken off the scene on the next run of the main loop, since removing it inside the stop
		// callback would stop the same action again.
		AppContext.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (clone != null && clone.getParent() != null) {
					clone.removeFromParent();
					clone.dispose();
				}
			}
		});
		// Input is restored at three levels, as animateDrop took it: desktop, stage, this panel.
		((HomeScene) UIStage.getInstance().getCurrentScene()).getMainScreen().getHomePages().enableTouch();
		UIStage.getInstance().setInputBlocked(false);
		owner.setInteractive(true);
	}
}
