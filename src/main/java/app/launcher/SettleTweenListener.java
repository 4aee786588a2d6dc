package app.launcher;

/**
 * Springs the switcher's tilt back as the tween runs.
 */
class SettleTweenListener implements PropertyListener {

	final PrismPreview owner;

	SettleTweenListener(PrismPreview owner) {
		this.owner = owner;
	}

	@Override
	public void onValueChanged(float value, String name, Object data) {
		owner.offsetY = value;
		owner.updateTransforms();
	}
}
