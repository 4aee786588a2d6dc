package app.launcher;

/**
 * An action that executes the action in the opposite direction by counting down the percentage.
 */
public class ReverseTimeAction extends TimedTween {
    /** Action to execute in reverse. */
    protected Action inner;

    /**
     * Creates a new ReverseTimeAction action.
     * @param action The action to run; must have duration.
     * @return A new ReverseTimeAction instance.
     */
    public static ReverseTimeAction reverse(Action action) {
        ReverseTimeAction reverseTimeAction = Action.create(ReverseTimeAction.class);
        reverseTimeAction.init(action);
        return reverseTimeAction;
    }

    @Override
    public void dispose() {
        inner.release();
        super.dispose();
    }

    @Override
    protected void recycle() {
        inner = null;
        super.recycle();
    }

    @Override
    public void startWithTarget(Node nodeTarget) {
        super.startWithTarget(nodeTarget);
        inner.startWithTarget(nodeTarget);
    }

    @Override
    public void stop() {
        inner.stop();
        super.stop();
    }

    @Override
    public void update(float percent) {
        if (inner != null) {
            // Progress runs backwards, so 0.25 through shows the inner action at 0.75, and it
            // finishes at 0.
            inner.update(1 - percent);
        }
        super.update(percent);
    }

    @Override
    public Action copy() {
        return ReverseTimeAction.reverse(inner.copy());
    }

    @Override
    public Action reverse2() {
        // Reversing a reverse plays the inner action forwards again, as a fresh copy.
        return inner.copy();
    }

    /**
     * Initializes the action.
     * @param action The action to run; must have duration.
     * @return True if the duration was accepted.
     */
    protected boolean init(Action action) {
        if (action == null) {
            throw new UiException("Action must be non-nil.");
        }
        // Re-initialising with the action already held is rejected.
        if (action == inner) {
            throw new UiException("Internal var must be reset first.");
        }
        if (super.setDuration(action.getDuration())) {
            // A previously held action is released only after the new duration is accepted; the
            // new one then replaces it and is retained.
            if (inner != null) {
                inner.release();
            }

            inner = action;
            action.retain();
            return true;
        }
        return false;
    }
}
