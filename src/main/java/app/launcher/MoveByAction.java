package app.launcher;

import com.badlogic.gdx.math.Vector2;

/**
 * An action that adds the specified offset to the node's position as it progresses.
 * Optionally the node is rotated to face a given target point.
 */
public class MoveByAction extends TimedTween {
    /** Internal instance for temporary calculations */
    protected Vector2 tempVector;
    /** The specified X movement. */
    protected float deltaX;
    /** The specified Y movement. */
    protected float deltaY;
    /** Target X position to face, in world space. */
    protected float targetX;
    /** Target Y position to face, in world space. */
    protected float targetY;
    /** Rotation offset in degrees */
    protected float rotationOffset;
    /** Original position X from the node. */
    protected float startX;
    /** Original position Y from the node. */
    protected float startY;
    /** Last position X from the node. */
    protected float lastX;
    /** Last position Y from the node. */
    protected float lastY;


    /**
     * Creates a new MoveByAction with the specified duration.
     * @param duration Length of time for MoveByAction until it is done in seconds.
     * @param deltaX The specified X movement.
     * @param deltaY The specified Y movement.
     * @return A new MoveByAction instance.
     */
    public static MoveByAction by(float duration, float deltaX, float deltaY) {
        MoveByAction action = Action.create(MoveByAction.class);
        action.init(duration, deltaX, deltaY);
        return action;
    }

    /**
     * Indicates a position to rotate to; direction will change relative to orientation of node.
     * @param x The target X in world space.
     * @param y The target Y in world space.
     */
    public void setTarget(float x, float y) {
        targetX = x;
        targetY = y;
    }

    /**
     * Angle to offset direction when rotating to a position.
     * @param degrees The degrees to add to the destination target.
     */
    public void setRotationOffset(float degrees) {
        rotationOffset = degrees;
    }

    @Override
    protected void recycle() {
        tempVector = null;
        super.recycle();
    }

    @Override
    public void startWithTarget(Node nodeTarget) {
        super.startWithTarget(nodeTarget);
        // Start and last both begin at the node's position; last tracks where this action itself
        // put the node.
        startX = lastX = nodeTarget.getX();
        startY = lastY = nodeTarget.getY();
    }

    @Override
    public void update(float percent) {
        if (target != null) {
            // Movement made by others since the last update is added to the start, so concurrent
            // moves add up. E.g. start 0 and delta 100 set 50 at 0.5; if the node is then moved to
            // 60, the update at 0.6 places it at 70.
            if (enabled) {
                startX += target.getX() - lastX;
                startY += target.getY() - lastY;
                lastX = startX + deltaX * percent;
                lastY = startY + deltaY * percent;
                target.setPosition(lastX, lastY);
            } else {
                // When disabled, outside movement is overwritten by start plus delta times
                // progress.
                target.setPosition(startX + deltaX * percent, startY + deltaY * percent);
            }

            // Rotate to the target
            if (targetX != (float) Integer.MAX_VALUE && targetY != (float) Integer.MAX_VALUE) {
                // Adapt target to relative coords
                tempVector.set(target.getOriginX(), target.getOriginY());
                // The node origin is taken into world space, so the vector runs from the node to
                // the target with both in world coordinates.
                target.convertToWorldSpace(tempVector);
                tempVector.x = targetX - tempVector.x;
                tempVector.y = targetY - tempVector.y;

                // Calculate rotation and set to target
                float angle = tempVector.angle();
                target.setRotation(-angle + rotationOffset);
            }
        }
        super.update(percent);
    }

    @Override
    public Action copy() {
        MoveByAction copy = MoveByAction.by(duration, deltaX, deltaY);
        copy.setRotationOffset(rotationOffset);
        copy.setTarget(targetX, targetY);
        return copy;
    }

    @Override
    public Action reverse2() {
        // The reverse moves back by the negated deltas, while the facing target and offset stay
        // the same.
        MoveByAction copy = MoveByAction.by(duration, -deltaX, -deltaY);
        copy.setRotationOffset(rotationOffset);
        copy.setTarget(targetX, targetY);
        return copy;
    }

    /**
     * Initializes the action.
     * @param duration Length of animation in seconds.
     * @param deltaX The specified X movement.
     * @param deltaY The specified Y movement.
     * @return True if the duration was accepted.
     */
    protected boolean init(float duration, float deltaX, float deltaY) {
        if (super.setDuration(duration)) {
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            // Integer.MAX_VALUE as a float means no facing target, and update skips rotation while
            // either coordinate holds it.
            targetX = (float) Integer.MAX_VALUE;
            targetY = (float) Integer.MAX_VALUE;
            // One scratch vector per action, reused by every update and dropped by recycle.
            tempVector = new Vector2();
            return true;
        }
        return false;
    }
}
