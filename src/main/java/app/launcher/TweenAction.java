package app.launcher;

/**
 * Fades a node to the given opacity over the first half of the duration and back to its opacity
 * at the start over the second half, so that run forever the node pulses.
 */
public class TweenAction extends TimedTween {
    protected float midOpacity;
    protected float startOpacity;

    public static TweenAction create(float duration, float midOpacity) {
        TweenAction action = Action.create(TweenAction.class);
        action.init(duration, midOpacity);
        return action;
    }

    @Override
    public void startWithTarget(Node nodeTarget) {
        super.startWithTarget(nodeTarget);
        startOpacity = nodeTarget.getOpacity();
    }

    @Override
    public void update(float percent) {
        if (target != null) {
            float amount = percent < 0.5f ? percent * 2 : (1 - percent) * 2;
            target.setOpacity(startOpacity + (midOpacity - startOpacity) * amount);
        }
        super.update(percent);
    }

    @Override
    public Action copy() {
        return TweenAction.create(duration, midOpacity);
    }

    protected boolean init(float duration, float midOpacity) {
        if (super.setDuration(duration)) {
            this.midOpacity = midOpacity;
            return true;
        }
        return false;
    }
}
