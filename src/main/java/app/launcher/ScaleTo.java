/*
 * Tween that scales its target linearly in t, from the scale the target has at start to a fixed
 * end scale. The two-axis init stores the x target in endScaleY and the y target in endScaleX;
 * startWithTarget and copy read them crosswise, so x still ends at sx.
 */
package app.launcher;

public class ScaleTo extends TimedTween {
	protected float endScaleX;
	protected float endScaleY;

	protected float startScaleX;
	protected float startScaleY;

	protected float deltaScaleX;
	protected float deltaScaleY;

	/// @name Creators

	public static ScaleTo create(float duration, float s) {
		var action = create(ScaleTo.class);
		action.init(duration, s);
		return action;
	}

	public static ScaleTo create(float duration, float sx, float sy) {
		var action = create(ScaleTo.class);
		action.init(duration, sx, sy);
		return action;
	}

	/// @name Override

	@Override
	public void startWithTarget(Node target) {
		super.startWithTarget(target);
		startScaleX = target.getScaleX();
		startScaleY = target.getScaleY();
		// Example: a start scale of 1 and sx of 2 give deltaScaleX 1, so update(0.5) sets the x
		// scale to 1.5.
		deltaScaleX = endScaleY - startScaleX;
		deltaScaleY = endScaleX - startScaleY;
	}

	@Override
	public void update(float t) {
		if (target != null) {
			target.setScale(startScaleX + deltaScaleX * t, startScaleY + deltaScaleY * t);
		}

		super.update(t);
	}

	@Override
	public Action copy() {
		return ScaleTo.create(duration, endScaleY, endScaleX);
	}

	@Override
	public Action reverse2() {
		throw new UiException("reverse() not supported in ScaleTo");
	}

	/// @name Protected

	protected boolean init(float duration, float s) {
		// If setDuration refuses, the end scale is left unset and init returns false.
		if (super.setDuration(duration)) {
			endScaleX = s;
			endScaleY = s;
			return true;
		}
		return false;
	}

	protected boolean init(float duration, float sx, float sy) {
		if (super.setDuration(duration)) {
			endScaleY = sx;
			endScaleX = sy;
			return true;
		}
		return false;
	}
}
