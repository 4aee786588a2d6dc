/*
 * Moves the page along the scroll axis by the offset times startX + startZ, or startY + startZ
 * when vertical; for example, offset -0.5 with 480 and 20 moves it by -250.
 */
package app.launcher;

/**
 * 基本动画，用于移动页面View
 * 
 */
public final class MoveTransition extends ScrollItem
{
	public MoveTransition()
	{
	}

	@Override
	public void applyOffset(ScrollItemState state)
	{
		super.applyOffset(state);

		float angle = state.angle;

		Node node = state.node;

		if (vertical)
		{
			float sy = startY + startZ;
			node.moveBy(0, angle * sy);
		}
		else
		{
			float sx = startX + startZ;
			node.moveBy(angle * sx, 0);
		}
	}
}
