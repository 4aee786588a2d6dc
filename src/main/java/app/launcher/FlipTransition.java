/*
 * Tilts a page about its own centre while it slides with the scroll. applyOffset shifts to the
 * node's centre, rotates about X (vertical) or Y (horizontal), then shifts back. Adding angle
 * times the page extent gives the scroll offset.
 */
package app.launcher;

public final class FlipTransition extends ScrollItem {

	@Override
	public void applyOffset(ScrollItemState scrollState) {
		super.applyOffset(scrollState);
		final boolean vertical = this.vertical;
		final int column = scrollState.column;
		final float angle = scrollState.angle;
		final float defaultTranslation = vertical ? startY : startX;
		final Node node = scrollState.node;
		final float defaultAngle = -30.0f;
		// The tilt peaks at angle 0.5: sin 90° × −30, taken as 30 by abs, times −column gives −30°
		// for column 1. The abs makes the direction depend only on the column's sign.
		final float angleX = -column
				* Math.abs(angle < 0.5f ? MathUtil.sinDegrees(angle * 180) * (defaultAngle)
						: MathUtil.sinDegrees(angle * 180) * (defaultAngle));
		final float width = node.getWidth() * 0.5f - node.getOriginX();
		final float height = node.getHeight() * 0.5f - node.getOriginY();
		node.setToTranslationVisual3D(width, height, 0);
		if (vertical) {
			node.rotateXVisual3D(angleX);
			node.translateVisual3D(-width, defaultTranslation * angle - height, 0);
		} else {
			node.rotateYVisual3D(angleX);
			node.translateVisual3D(defaultTranslation * angle - width, -height, 0);
		}
	}
}
