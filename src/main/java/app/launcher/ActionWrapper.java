/*
 * Timed action that drives one inner TimedTween. Start, stop and progress updates are passed on to
 * it, and the inner action's duration becomes the wrapper's own.
 */
package app.launcher;

public class ActionWrapper extends TimedTween {

    protected TimedTween innerAction;

    @Override
    public void dispose() {
        // Released before super.dispose because the recycle override below sets this field to
        // null.
        innerAction.release();
        super.dispose();
    }

    @Override
    protected void recycle() {
        innerAction = null;
        super.recycle();
    }

    @Override
    public void startWithTarget(Node target) {
        super.startWithTarget(target);
        // The wrapper's own onStart listeners fire before the inner action starts.
        innerAction.startWithTarget(target);
    }

    @Override
    public void stop() {
        innerAction.stop();
        super.stop();
    }

    @Override
    public void update(float progress) {
        innerAction.update(progress);
        super.update(progress);
    }

    protected boolean initWithAction(TimedTween action) {
        if (action == null) {
            throw new UiException("Action must be non-nil.");
        }
        // The inner action is stored and retained only if the superclass accepts its duration;
        // otherwise false is returned and nothing is held.
        if (super.setDuration(action.getDuration())) {
            innerAction = action;
            action.retain();
            return true;
        }
        return false;
    }

}
