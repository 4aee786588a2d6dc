package app.launcher;

/**
 * An action that rotates on the X-Axis to a specified angle.
 */
public class RotateXToAction extends TimedTween {
    /** End angle in degrees. */
    protected float endRotation;
    /** Start angle in degrees. */
    protected float startRotation;
    /** Shortest rotation option. */
    protected float shortestDelta;


    /**
     * Creates a new RotateXToAction with the specified duration.
     * @param duration Length of time for RotateXToAction until it is done in seconds.
     * @param startRotation Angle to start to rotate from in degrees; can be positive or negative.
     * @param endRotation Angle to rotate to in degrees; can be positive or negative.
     * @return A new RotateXToAction instance.
     */
    public static RotateXToAction to(float duration, float startRotation, float endRotation) {
        RotateXToAction action = Action.create(RotateXToAction.class);
        action.init(duration, startRotation, endRotation);
        return action;
    }

    @Override
    public void startWithTarget(Node nodeTarget) {
        // The start angle comes from construction and is not read from the node, so the node jumps
        // to it on the first update.
        super.startWithTarget(nodeTarget);

        // force using shortest rotation
        if (startRotation > 0) {
            // The wrapped value is stored back into the field, so copies and restarts use it;
            // wrapping it again leaves it unchanged.
            startRotation %= 360;
        } else {
            startRotation %= -360;
        }

        shortestDelta = endRotation - startRotation;

        // Same single correction as in RotateToAction, so start 350 and end 10 give a delta of 20.
        if (shortestDelta > 180) {
            shortestDelta -= 360;
        }
        if (shortestDelta < -180) {
            shortestDelta += 360;
        }
    }

    @Override
    public void update(float percent) {
        if (target != null) {
            float delta = shortestDelta * percent;
            // Applied as an X-axis rotation through setToRotationXVisual3D rather than
            // setRotation.
            target.setToRotationXVisual3D(startRotation  + delta);
        }
        super.update(percent);
    }

    @Override
    public Action copy() {
        return RotateXToAction.to(duration, startRotation, endRotation);
    }

    @Override
    public Action reverse2() {
        // Reversing is rejected.
        throw new UiException("reverse() not supported in RotateXTo");
    }

    /**
     * Initializes the action.
     * @param duration Length of animation in seconds.
     * @param startRotation Angle to start to rotate from in degrees; can be positive or negative.
     * @param endRotation Angle to rotate to in degrees; can be positive or negative.
     * @return True if the duration was accepted.
     */
    protected boolean init(float duration, float startRotation, float endRotation) {
        if (super.setDuration(duration)) {
            this.startRotation = startRotation;
            this.endRotation = endRotation;
            return true;
        }
        return false;
    }
}
