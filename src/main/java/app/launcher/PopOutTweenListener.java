package app.launcher;

/**
 * Grows a new page of the switcher in while the prism widens for one face more.
 */
class PopOutTweenListener implements PropertyListener {

	final PrismPreview owner;
	private final float startRadius;
	private final float radiusDelta;
	private final FactoryQuadActor page;

	PopOutTweenListener(PrismPreview owner, float startRadius, float radiusDelta, FactoryQuadActor page) {
		this.owner = owner;
		this.startRadius = startRadius;
		this.radiusDelta = radiusDelta;
		this.page = page;
	}

	@Override
	public void onValueChanged(float value, String name, Object data) {
		owner.radius = startRadius + radiusDelta * value;
		page.setVisible(true);
		page.setWidth(owner.pageWidth * value);
		owner.layoutPages();
	}
}
