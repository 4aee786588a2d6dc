/*
 * Tween that moves its target's red, green and blue linearly in t, from the color the target has
 * at start to a fixed end color, keeping the starting alpha throughout.
 */
package app.launcher;

public class TintTo extends TimedTween {
	protected final Color2 startColor = new Color2();
	protected final Color2 endColor = new Color2();

	/// @name Creators

	public static TintTo create(float duration, float red, float green, float blue) {
		var action = create(TintTo.class);
		action.init(duration, red, green, blue);
		return action;
	}

	/// @name Override

	@Override
	public void startWithTarget(Node target) {
		super.startWithTarget(target);
		startColor.set(target.getColor());
	}

	@Override
	public void update(float t) {
		if (target != null) {
			// Example: a start red of 0.2, an end red of 1 and t of 0.5 give red 0.6.
			target.setColor(
					startColor.r + (endColor.r - startColor.r) * t,
					startColor.g + (endColor.g - startColor.g) * t,
					startColor.b + (endColor.b - startColor.b) * t,
					startColor.a);
		}

		super.update(t);
	}

	@Override
	public Action copy() {
		return TintTo.create(duration, endColor.r, endColor.g, endColor.b);
	}

	@Override
	public Action reverse2() {
		throw new UiException("reverse() not supported in TintTo");
	}

	/// @name Protected

	protected boolean init(float duration, float red, float green, float blue) {
		if (super.setDuration(duration)) {
			// The alpha of 1 stored here is never read by update, which keeps the start alpha.
			endColor.set(red, green, blue, 1);
			return true;
		}
		return false;
	}
}
