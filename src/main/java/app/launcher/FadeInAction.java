package app.launcher;

/**
 * An action that fades in a node, setting its opacity from 0 to 1 as it progresses.
 * The node will then begin transparent and end opaque.
 */
public class FadeInAction extends TimedTween {
    /**
     * Creates a new FadeInAction with the specified duration.
     * @param duration Length of time for FadeInAction until it is done in seconds.
     * @return A new FadeInAction instance.
     */
    public static FadeInAction forDuration (float duration) {
        FadeInAction action = Action.create(FadeInAction.class);
        action.setDuration(duration);
        return action;
    }

    @Override
    public void update(float time) {
        if (target != null) {
            // Opacity equals progress, so 0.25 through gives 0.25; the node's prior opacity is
            // ignored and it starts at 0.
            target.setOpacity(time);
        }
        super.update(time);
    }

    @Override
    public Action copy() {
        return FadeInAction.forDuration(duration);
    }

    @Override
    public Action reverse2() {
        // The reverse is a fade-out of the same duration.
        return FadeOutAction.forDuration(duration);
    }
}
