package app.launcher;

/**
 * An action that rotates to a specified angle.
 */
public class RotateToAction extends TimedTween {
    /** End angle in degrees. */
    protected float endRotation;
    /** Original angle in degrees from node. */
    protected float startRotation;
    /** Shortest rotation option. */
    protected float shortestDelta;


    /**
     * Creates a new RotateToAction with the specified duration.
     * @param duration Length of time for RotateToAction until it is done in seconds.
     * @param endRotation Angle to rotate to in degrees; can be positive or negative.
     * @return A new RotateToAction instance.
     */
    public static RotateToAction to(float duration, float endRotation) {
        RotateToAction action = Action.create(RotateToAction.class);
        action.init(duration, endRotation);
        return action;
    }

    @Override
    public void startWithTarget(Node nodeTarget) {
        super.startWithTarget(nodeTarget);
        startRotation = nodeTarget.getRotation();

        // force using shortest rotation
        if (startRotation > 0) {
            // Java's remainder keeps the dividend's sign, so both branches give a value strictly
            // between -360 and 360.
            startRotation %= 360;
        } else {
            startRotation %= -360;
        }

        shortestDelta = endRotation - startRotation;

        // One correction each way: start 350 and end 10 give -340, corrected to 20, so the node
        // turns to 370. The result lies within 180 either side only when end minus start lies
        // within 540 either side.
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
            // The node ends at start plus the short delta, which may differ from endRotation by a
            // multiple of 360.
            target.setRotation(startRotation + delta);
        }
        super.update(percent);
    }

    @Override
    public Action copy() {
        return RotateToAction.to(duration, endRotation);
    }

    @Override
    public Action reverse2() {
        // Reversing is rejected.
        throw new UiException("reverse() not supported in RotateTo");
    }

    /**
     * Initializes the action.
     * @param duration Length of animation in seconds.
     * @param endRotation Angle to rotate to in degrees; can be positive or negative.
     * @return True if the duration was accepted.
     */
    protected boolean init(float duration, float endRotation) {
        if (super.setDuration(duration)) {
            this.endRotation = endRotation;
            return true;
        }
        return false;
    }
}
