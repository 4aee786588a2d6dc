package app.launcher;

/**
 * An action to change the opacity of a node from its current value to the given value.
 */
public class FadeToAction extends TimedTween {
    /** End opacity */
    protected float endOpacity;
    /** Opacity when the action starts */
    protected float startOpacity;

    /**
     * Creates a new FadeToAction with the specified duration.
     * @param duration Length of time for FadeToAction until it is done in seconds.
     * @param endOpacity The new node opacity after animation.
     * @return A new FadeToAction instance.
     */
    public static FadeToAction to(float duration, float endOpacity) {
        FadeToAction action = Action.create(FadeToAction.class);
        action.init(duration, endOpacity);
        return action;
    }

    @Override
    public void startWithTarget(Node nodeTarget) {
        super.startWithTarget(nodeTarget);
        // Start opacity is read when the action starts, not when it is created, so a copy started
        // later fades from whatever opacity the node has then.
        startOpacity = nodeTarget.getOpacity();
    }

    @Override
    public void update(float percent) {
        if (target != null) {
            // Linear blend, e.g. start 0.2 and end 1 give 0.6 halfway.
            target.setOpacity(startOpacity + (endOpacity - startOpacity) * percent);
        }
        super.update(percent);
    }

    @Override
    public Action copy() {
        return FadeToAction.to(duration, endOpacity);
    }

    @Override
    public Action reverse2() {
        // Reversing is rejected, so a FadeTo must not sit inside anything that gets reversed.
        throw new UiException("reverse() not supported in FadeTo");
    }

    /**
     * Initializes the action.
     * @param duration Length of animation in seconds.
     * @param endOpacity The new node opacity after animation.
     * @return True if the duration was accepted.
     */
    protected boolean init(float duration, float endOpacity) {
        // If the duration is refused, endOpacity keeps its old value and false is returned; to()
        // does not check the result.
        if (super.setDuration(duration)) {
            this.endOpacity = endOpacity;
            return true;
        }
        return false;
    }
}
