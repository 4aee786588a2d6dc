/*
 * For a positive angle the page sinks back 100 units per unit of angle, fades (opacity 0 at angle
 * 1) and drops behind. Otherwise it slides by angle times its height or width.
 */
package app.launcher;

public class FadeSlideTransition extends ScrollItem {

	@Override
	public void applyOffset(ScrollItemState scrollState) {
		super.applyOffset(scrollState);
		final float angle = scrollState.angle;
		final Node node = scrollState.node;

		if (angle > 0) {
			node.setToTranslationVisual3D(0, 0, -100 * angle);
			node.setOpacity(1 - angle);
			node.setZOrder(-1);
		} else {
			if (vertical) {
				node.setToTranslationVisual3D(0, node.getHeight() * angle, 0);
			} else {
				node.setToTranslationVisual3D(node.getWidth() * angle, 0, 0);
			}
		}

	}

}
