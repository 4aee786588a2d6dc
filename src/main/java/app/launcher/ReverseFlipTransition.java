/*
 * Does the same centre-pivot tilt and slide as FlipTransition, but the tilt follows the sign of
 * the scroll angle and ignores the column.
 */
package app.launcher;

public final class ReverseFlipTransition extends ScrollItem {

	@Override
	public void applyOffset(ScrollItemState scrollState) {
		super.applyOffset(scrollState);
		final boolean vertical = this.vertical;
		final float angle = scrollState.angle;
		final float defaultTranslation = vertical ? startY : startX;
		final Node node = scrollState.node;
		final float defaultAngle = -30.0f;
		// Without abs, angle 0.5 gives −30° and angle −0.5 gives +30°, so the page is rotated by
		// 30° and −30° respectively.
		final float angleX = (angle < 0.5f ? MathUtil.sinDegrees(angle * 180) * (defaultAngle)
				: MathUtil.sinDegrees(angle * 180) * (defaultAngle));
		final float width = node.getWidth() * 0.5f - node.getOriginX();
		final float height = node.getHeight() * 0.5f - node.getOriginY();
		node.setToTranslationVisual3D(width, height, 0);
		if (vertical) {
			node.rotateXVisual3D(-angleX);
			node.translateVisual3D(-width, defaultTranslation * angle - height, 0);
		} else {
			node.rotateYVisual3D(-angleX);
			node.translateVisual3D(defaultTranslation * angle - width, -height, 0);
		}
	}
}
