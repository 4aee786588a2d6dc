/*
 * Slides the page along the scroll axis by the offset times startX + startZ, or startY + startZ
 * when vertical. It also shifts the page across the axis, by |offset| × startY when horizontal or
 * -|offset| × startX when vertical.
 */
package app.launcher;

/**
 * 横向或纵向滑动动画
 * 
 */
public class SlideTransition extends ScrollItem
{
	public SlideTransition()
	{
	}

	@Override
	public void applyOffset(ScrollItemState state)
	{
		super.applyOffset(state);

		float angle = state.angle;
		float absAngle = Math.abs(angle);

		Node node = state.node;

		if (vertical)
		{
			float sy = startY + startZ;
			node.setToTranslationVisual3D(-absAngle * startX, angle * sy, 0.0f);
		}
		else
		{
			float sx = startX + startZ;
			node.setToTranslationVisual3D(angle * sx, startY * absAngle, 0.0f);
		}
	}
}
