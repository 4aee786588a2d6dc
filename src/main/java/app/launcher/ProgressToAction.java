package app.launcher;

/**
 * An action to increase/decrease the progress value of a progress node.
 */
public class ProgressToAction extends TimedTween {
    /** End progress */
    private float endProgress;

    /** Progress when the action starts */
    private float startProgress;

    /**
     * Creates a new ProgressToAction with the specified duration.
     * @param duration Length of time for ProgressToAction until it is done in seconds.
     * @param endProgress The new progress after animation.
     * @return A new ProgressToAction instance.
     */
    public static ProgressToAction to(float duration, float endProgress) {
        ProgressToAction action = Action.create(ProgressToAction.class);
        action.init(duration, endProgress);
        return action;
    }

    @Override
    public void startWithTarget(Node nodeTarget) {
        super.startWithTarget(nodeTarget);
        // The target must be a ProgressNode, or this cast throws.
        startProgress = ((ProgressNode) nodeTarget).getProgress();
        // A full bar starts over from zero
        if (startProgress == 100) startProgress = 0;
    }

    /**
     * Linear from the start value: start 30 and end 80 give 55 halfway, and from a full bar of
     * 100, an end of 40 runs from 0 to 40.
     */
    @Override
    public void update(float percent) {
        ((ProgressNode) target).setProgress(startProgress + (endProgress - startProgress) * percent);
        super.update(percent);
    }

    @Override
    public Action copy() {
        return ProgressToAction.to(duration, endProgress);
    }

    @Override
    public Action reverse2() {
        // Reversing is rejected.
        throw new UiException("reverse() not supported in ProgressTo");
    }

    /**
     * Initializes the action.
     * @param duration Length of animation in seconds.
     * @param endProgress The new progress after animation.
     * @return True if the duration was accepted.
     */
    private boolean init(float duration, float endProgress) {
        if (super.setDuration(duration)) {
            this.endProgress = endProgress;
            return true;
        }
        return false;
    }
}
