package app.launcher;

/**
 * Repeats an action a number of times.
 * If the action is an {@link ActionOnce}, the repetition count is reduced by one
 * and the final step of the action is left to the action itself.
 */
public class RepeatAction extends TimedTween {
    /** Repeat times for this action. */
    protected int times;
    /** Action reference, instance to be repeated. */
    protected Action action;
    /** Times done so far. */
    protected int timesDone;
    /** Indicates the action is an ActionOnce. */
    protected boolean repeatForever;
    /** Normalized time at which the next repetition starts. */
    protected float nextThreshold;


    /**
     * Creates a repeated action.
     * @param action Action instance
     * @param times Amount of times to repeat action.
     * @return A new RepeatAction instance.
     */
    public static RepeatAction repeat(Action action, int times) {
        RepeatAction action1 = Action.create(RepeatAction.class);
        action1.init(action, times);
        return action1;
    }

    @Override
    public void dispose() {
        action.release();
        super.dispose();
    }

    @Override
    protected void recycle() {
        action = null;
        super.recycle();
    }

    @Override
    public void startWithTarget(Node nodeTarget) {
        timesDone = 0;
        // Each repetition spans 1/times of the total, so 3 repeats of a 1 s action last 3 s, with
        // boundaries at 1/3, 2/3 and 1.
        nextThreshold = action.getDuration() / duration;
        super.startWithTarget(nodeTarget);
        action.startWithTarget(nodeTarget);
    }

    @Override
    public void stop() {
        action.stop();
        super.stop();
    }

    @Override
    public boolean isDone() {
        return timesDone == times;
    }

    @Override
    public void update(float percent) {
        if (percent >= nextThreshold) {
            float actionDuration = action.getDuration();
            float actionUnit = actionDuration / duration;
            //Step will repeat action if its duration is very short and initialize it back
            while (percent > nextThreshold && timesDone < times){
                // Each boundary passed finishes the inner action at 1, counts it and restarts it
                // on the same node, so one long frame can complete several repetitions.
                action.update(1);
                timesDone++;
                action.stop();
                action.startWithTarget(target);
                nextThreshold += actionUnit;
            }

            // Reaching the end counts the last repetition even when no boundary was crossed.
            if (percent >= 1 && timesDone < times){
                timesDone++;
            }

            // When the inner action is an ActionOnce, it gets no update here once the first
            // boundary has been reached.
            if (!repeatForever) {
                if (timesDone == times) {
                    action.update(1);
                    action.stop();
                } else {
                    action.update(percent - (nextThreshold - actionUnit));
                }
            }
        } else {
            // Before the first boundary the inner action gets its own progress, e.g. 0.2 overall
            // of 3 repeats gives 0.6.
            action.update(percent * times % 1);
        }
        super.update(percent);
    }

    @Override
    public Action copy() {
        return RepeatAction.repeat(action.copy(), repeatForever ? times + 1 : times);
    }

    @Override
    public Action reverse2() {
        return RepeatAction.repeat(action.reverse2(), repeatForever ? times + 1 : times);
    }

    /**
     * Initializes the action.
     * @param action Action instance.
     * @param times Amount of times to repeat action; must be greater than zero.
     * @return True if the duration was accepted.
     */
    protected boolean init(Action action, int times) {
        if (action == null) {
            throw new UiException("Action must be non-nil.");
        }

        // Zero or negative counts throw before anything is retained.
        if (times <= 0) {
            throw new UiException("Repeat times must be greater than zero");
        }

        if (super.setDuration(action.getDuration() * times)) {
            this.times = times;
            this.action = action;
            // Retained here and released in dispose.
            action.retain();
            // For an ActionOnce one fewer repetition is counted, which leaves the last run to the
            // action itself, while the duration still covers all of them.
            repeatForever = action instanceof ActionOnce;

            if (repeatForever) {
                this.times--;
            }

            return true;
        }

        return false;
    }
}
