/*
 * Turns the page by 90 × offset degrees about its own centre, about X when vertical and Y
 * otherwise, by translating to the centre, rotating and translating back. It also fades the page
 * to 1 - |offset|.
 */
package app.launcher;

/**
 * 旋转动画效果
 * 
 */
public final class SpinTransition extends ScrollItem
{
	public SpinTransition()
	{
	}

	@Override
	public void applyOffset(ScrollItemState state)
	{
		super.applyOffset(state);

		boolean v = vertical;
		float angle = state.angle;
		float r = 90 * angle;

		Node node = state.node;

		float cx = node.getWidth() * 0.5f - node.getOriginX();
		float cy = node.getHeight() * 0.5f - node.getOriginY();

		node.setToTranslationVisual3D(cx, cy, 0);

		if (v)
		{
			node.rotateXVisual3D(r);
		}
		else
		{
			node.rotateYVisual3D(r);
		}

		node.translateVisual3D(-cx, -cy, 0);
		node.setOpacity(1.0f - Math.abs(angle));
	}
}
