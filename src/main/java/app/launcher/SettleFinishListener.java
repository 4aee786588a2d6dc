package app.launcher;

/**
 * Leaves the switcher untilted once the spring back ends or is stopped.
 */
class SettleFinishListener extends Action.EmptyActionListener {

	final PrismPreview owner;

	SettleFinishListener(PrismPreview owner) {
		this.owner = owner;
	}

	@Override
	public void onStop(Action action) {
		// A new touch stops the spring early; the tilt then stays with the finger.
		if (!owner.touching) {
			owner.offsetY = 0;
			owner.updateTransforms();
		}
	}
}
