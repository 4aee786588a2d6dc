package app.launcher;

/**
 * An action that does nothing but wait for its duration.
 */
public class DelayAction extends TimedTween {
    /**
     * Creates a new DelayAction action with the specified duration.
     * @param duration Length of time to delay the targets actions in seconds.
     * @return A new DelayAction instance.
     */
    public static DelayAction forDuration (float duration) {
        DelayAction action = Action.create(DelayAction.class);
        action.setDuration(duration);
        return action;
    }

    @Override
    public Action copy() {
        // A fresh instance with the same duration.
        return forDuration(duration);
    }

    @Override
    public Action reverse2() {
        // Waiting is the same in both directions, so the reverse is an equal delay.
        return forDuration(duration);
    }
}
