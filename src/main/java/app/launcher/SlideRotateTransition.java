/*
 * Slides a page with the scroll while spinning it in its own plane, 180° per unit of angle.
 */
package app.launcher;

public class SlideRotateTransition extends ScrollItem {

	@Override
	public void applyOffset(ScrollItemState scrollState) {

		final float factor = 180;
		super.applyOffset(scrollState);
		final float angle = scrollState.angle;
		final Node node = scrollState.node;
		// Uses the shorter start extent and moves twice that per unit of angle. For example, angle
		// 0.5 turns the page −90° and moves it by the full shorter extent.
		final float defaultTranslation = startX > startY ? startY : startX;

		if (vertical) {
			node.disableTransformVisual3D();
			node.translateVisual3D(0, angle * (defaultTranslation) * 2, 0);
			node.rotateZVisual3D(-angle * factor);
		} else {
			node.disableTransformVisual3D();
			node.translateVisual3D(angle * (defaultTranslation) * 2, 0, 0);
			node.rotateZVisual3D(-angle * factor);
		}

	}

}
