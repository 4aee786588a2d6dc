/*
 * Zooms a page away from the viewer and fades it as it scrolls off in either direction, while
 * sliding it with the scroll.
 */
package app.launcher;

public class ZoomFadeTransition extends ScrollItem {
	private final int depth;

	private final float scale;

	public ZoomFadeTransition() {
		depth = -500;
		scale = 1.0f;
	}

	@Override
	public void applyOffset(final ScrollItemState scrollState) {
		super.applyOffset(scrollState);
		final float angle = scrollState.angle;
		final float triggerDeltaDistance = vertical ? startY : startX;
		final Node node = scrollState.node;

		// tz is negative for both signs of angle. For example, angle ±0.5 puts the page 250 units
		// back at opacity 0.5 while it slides half the page extent.
		final float tz = Math.abs(angle) * depth;

		if (vertical) {
			node.setToTranslationVisual3D(0, triggerDeltaDistance * scale * angle, tz);
			node.setOpacity(1 - Math.abs(angle));
		} else {
			node.setToTranslationVisual3D(triggerDeltaDistance * scale * angle, 0, tz);
			node.setOpacity(1 - Math.abs(angle));
		}

	}
}
