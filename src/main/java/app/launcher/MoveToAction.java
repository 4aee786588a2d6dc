package app.launcher;

/**
 * An action that moves the node to a specified position.
 */
public class MoveToAction extends MoveByAction {
    /** Position to move to from original position. */
    protected float targetX2;
    /** Position to move to from original position. */
    protected float targetY2;

    /**
     * Creates a new MoveToAction with the specified duration.
     * @param duration Length of time for MoveToAction until it is done in seconds.
     * @param x The destination X in the node coordinate plane.
     * @param y The destination Y in the node coordinate plane.
     * @return A new MoveToAction instance.
     */
    public static MoveToAction to(float duration, float x, float y) {
        MoveToAction action = Action.create(MoveToAction.class);
        action.init(duration, x, y);
        return action;
    }

    @Override
    public void startWithTarget(Node nodeTarget) {
        super.startWithTarget(nodeTarget);
        // Deltas are derived at start from the node's position, so the node ends at the
        // destination wherever it began; e.g. going from 10 to 50 gives 40.
        deltaX = targetX2 - startX;
        deltaY = targetY2 - startY;
    }

    @Override
    public Action copy() {
        MoveToAction copy = MoveToAction.to(duration, targetX2, targetY2);
        copy.setRotationOffset(rotationOffset);
        copy.setTarget(targetX, targetY);
        return copy;
    }

    @Override
    public Action reverse2() {
        // Reversing is rejected, so any reverse2 over a MoveTo throws, including one inside
        // SequenceAction or RepeatAction.
        throw new UiException("reverse() not supported in MoveTo");
    }

    /**
     * Initializes the action.
     * @param duration Length of animation in seconds.
     * @param x The destination X in the node coordinate plane.
     * @param y The destination Y in the node coordinate plane.
     * @return True if the duration was accepted.
     */
    @Override
    protected boolean init(float duration, float x, float y) {
        if (super.setDuration(duration)) {
            // Only the destination is kept here; the deltas wait for startWithTarget, and the
            // facing target starts unset.
            targetX2 = x;
            targetY2 = y;
            targetX = (float) Integer.MAX_VALUE;
            targetY = (float) Integer.MAX_VALUE;
            return true;
        }
        return false;
    }
}
