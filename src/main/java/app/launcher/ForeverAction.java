package app.launcher;

/**
 * A {@link Action} that executes an action and restarts the action immediately when it finishes.
 * Note that {@link #isDone()} never returns true, so any after actions
 * or repeat actions won't ever be executed.
 */
public class ForeverAction extends TimedTween {
    /** Action to execute forever. */
    protected TimedTween inner;

    /**
     * Creates a new ForeverAction action.
     * @param action The action to run forever; must have duration.
     * @return A new ForeverAction instance.
     */
    public static ForeverAction forever(TimedTween action) {
        ForeverAction foreverAction = Action.create(ForeverAction.class);
        foreverAction.init(action);
        return foreverAction;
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
    public boolean isDone() {
        // Never done, so nothing chained after it ever runs.
        return false;
    }

    @Override
    public void step(float delta) {
        inner.step(delta);

        if (inner.isDone()) {
            // Time past the end carries into the next cycle, so a duration of 1 with 1.25 elapsed
            // leaves 0.25.
            float extra = inner.getElapsed() - inner.getDuration();
            inner.startWithTarget(target);
            // The restarted action is stepped by 0 first and then by the leftover, so the new
            // cycle begins 0.25 in rather than at 0.
            inner.step(0);
            inner.step(extra);
        }
    }

    @Override
    public Action copy() {
        return ForeverAction.forever((TimedTween)inner.copy());
    }

    @Override
    public Action reverse2() {
        return ForeverAction.forever((TimedTween)inner.reverse2());
    }

    /**
     * Initializes the action.
     * @param action The action to run forever; must have duration.
     * @return Always true.
     */
    protected boolean init(TimedTween action) {
        if (action == null) {
            throw new UiException("Action must be non-nil.");
        }
        inner = action;
        // Retained here and released in dispose; recycle only drops the reference.
        action.retain();
        return true;
    }
}
