package app.launcher;

/**
 * Drives the preview transition from a single progress value.
 */
class FadeUpdateListener implements PropertyListener {
	
	private final FactoryQuadActor fadeTarget;
	private final float finalOffset;
	private final FactoryQuadActor widthTarget;
	/*package*/final PrismPreview owner;
	
	FadeUpdateListener(final PrismPreview prismPreview, final FactoryQuadActor target,
			final float finalYOffset, final FactoryQuadActor widthTarget) {
		this.owner = prismPreview;
		this.fadeTarget = target;
		this.finalOffset = finalYOffset;
		this.widthTarget = widthTarget;
	}

	@Override
	public void onValueChanged(float value, String property, Object action) {	
		// opacity
		fadeTarget.setChildrenOpacity(value);
		owner.floorSprite.setOpacity(value);
		// z
		owner.pageBoardScroll.setZ(owner.zDepth * value);
		// tilt angle
		owner.tiltAngle = 0f * value;
		// base Y
		float initialYOffset = (AppContext.graphics.getHeight() - owner.container.getHeight()) / 2f;
		// Value 1 puts the base at the vertically centered offset, and value 0 puts it at
		// finalOffset.
		owner.baseY = initialYOffset - (initialYOffset - finalOffset) * (1 - value);
		// page width: the stand-in fills the faces the real pages do not take, so at 0 the pages
		// sit almost flat on a 120-face prism and at 1 the stand-in has no width left.
		float angle1 = 360f / Math.max(owner.anglePerPage * value, 3f);
		widthTarget.setWidth((angle1 - owner.pageCount) * (owner.pageWidth + owner.pageGap));
		owner.rotatePages(angle1);
		owner.layoutPages();
	}

}
