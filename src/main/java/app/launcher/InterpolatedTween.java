package app.launcher;

/**
 * Runs an action with its progress mapped through an interpolation (ease in, ease out, overshoot).
 */
public class InterpolatedTween extends ActionWrapper {
    protected Interpolation2 interpolation;

    /**
     * @param action the action to ease; it must have a duration
     */
    public static InterpolatedTween create(Action action, Interpolation2 interpolation) {
        InterpolatedTween tween = Action.create(InterpolatedTween.class);
        tween.init(action, interpolation);
        return tween;
    }

    @Override
    protected void recycle() {
        interpolation = null;
        super.recycle();
    }

    @Override
    public void update(float progress) {
        super.update(interpolation.interpolate(progress));
    }

    protected boolean init(Action action, Interpolation2 interpolation) {
        if (initWithAction((TimedTween) action)) {
            this.interpolation = interpolation;
            return true;
        }
        return false;
    }
}
