/*
 * Squashes the page along the scroll axis to 1 - |offset| of its size. It is anchored at 1 for
 * positive offsets and at 0 otherwise; for example, offset 0.25 gives scale 0.75.
 */
package app.launcher;

/**
 * 缩放动画，翻页时沿滑动方向缩放页面。
 * 
 */
public class ScaleTransition extends ScrollItem
{
	public ScaleTransition()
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
			if (angle > 0.0f)
			{
				node.setAnchorPointY(1.0f);
			}
			else
			{
				node.setAnchorPointY(0.0f);
			}

			node.setToScalingVisual3D(1.0f, 1.0f - absAngle, 1.0f);
		}
		else
		{
			if (angle > 0.0f)
			{
				node.setAnchorPointX(1.0f);
			}
			else
			{
				node.setAnchorPointX(0.0f);
			}

			node.setToScalingVisual3D(1.0f - absAngle, 1.0f, 1.0f);
		}
	}
}
