package app.launcher;

/**
 * An action to rotate a node by a certain number of degrees.
 */
public class RotateByAction extends TimedTween {
    /** Rotation added to the node from its angle. */
    protected float deltaRotation;
    /** Original angle in degrees from node. */
    protected float startRotation;


    /**
     * Creates a new RotateByAction with the specified duration.
     * @param duration Length of time for RotateByAction until it is done in seconds.
     * @param deltaRotation Total rotation to add in degrees.
     * @return A new RotateByAction instance.
     */
    public static RotateByAction by(float duration, float deltaRotation) {
        RotateByAction action = Action.create(RotateByAction.class);
        action.init(duration, deltaRotation);
        return action;
    }

    @Override
    public void startWithTarget(Node nodeTarget) {
        super.startWithTarget(nodeTarget);
        // Relative to the rotation at start, so repeated runs keep adding to it.
        startRotation = nodeTarget.getRotation();
    }

    @Override
    public void update(float percent) {
        if (target != null) {
            // E.g. start 30 and delta 90 give 75 halfway.
            target.setRotation(startRotation + deltaRotation * percent);
        }
        super.update(percent);
    }

    @Override
    public Action copy() {
        return RotateByAction.by(duration, deltaRotation);
    }

    @Override
    public Action reverse2() {
        // The reverse turns back by the negated delta over the same duration.
        return RotateByAction.by(duration, -deltaRotation);
    }

    /**
     * Initializes the action.
     * @param duration Length of animation in seconds.
     * @param deltaRotation Total rotation to add in degrees.
     * @return True if the duration was accepted.
     */
    protected boolean init(float duration, float deltaRotation) {
        if (super.setDuration(duration)) {
            this.deltaRotation = deltaRotation;
            return true;
        }
        return false;
    }
}
