package app.launcher;

/**
 * Moves a page of the switcher in depth as the tween runs.
 */
class ZPositionListener implements PropertyListener {

	final PrismPreview owner;
	private final FactoryQuadActor page;

	ZPositionListener(PrismPreview owner, FactoryQuadActor page) {
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void onValueChanged(float value, String name, Object data) {
		page.setZ(value);
	}
}
