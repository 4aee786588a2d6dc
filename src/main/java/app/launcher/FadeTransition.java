/*
 * Fades the page by setting its opacity to 1 - |offset|: opaque at offset 0 and invisible at ±1.
 */
package app.launcher;

/**
 * 淡出、淡入动画，一个View逐渐显现，另一个View逐渐消失
 * 
 */
public class FadeTransition extends ScrollItem
{
	public FadeTransition()
	{
	}

	@Override
	public void applyOffset(ScrollItemState state)
	{
		super.applyOffset(state);

		float absAngle = Math.abs(state.angle);
		Node node = state.node;
		node.setOpacity(1.0f - absAngle);
	}
}
