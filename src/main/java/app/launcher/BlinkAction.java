package app.launcher;

/**
 * Blinks a node by toggling its visibility a number of times over the duration: each blink is
 * hidden for its first half and shown for its second.
 */
public class BlinkAction extends TimedTween {
    protected int times;

    public static BlinkAction create(float duration, int times) {
        BlinkAction action = Action.create(BlinkAction.class);
        action.init(duration, times);
        return action;
    }

    @Override
    public void update(float percent) {
        if (target != null && !isDone()) {
            float slice = 1.0f / times;
            target.setVisible(percent % slice > slice / 2);
        }
        super.update(percent);
    }

    @Override
    public Action copy() {
        return BlinkAction.create(duration, times);
    }

    protected boolean init(float duration, int times) {
        if (super.setDuration(duration)) {
            this.times = times;
            return true;
        }
        return false;
    }
}
