package app.launcher;

/**
 * An action that fades out a node, setting its opacity from 1 to 0 as it progresses.
 * The node will then begin opaque and end transparent.
 */
public class FadeOutAction extends TimedTween {
    public static FadeOutAction forDuration(float duration) {
        FadeOutAction action = Action.create(FadeOutAction.class);
        action.setDuration(duration);
        return action;
    }

    @Override
    public void update(float percent) {
        if (target != null) {
            // Opacity is one minus progress, so 0.25 through gives 0.75, and the node jumps to 1
            // at the start.
            target.setOpacity(1 - percent);
        }
        super.update(percent);
    }

    @Override
    public Action copy() {
        return forDuration(duration);
    }

    @Override
    public Action reverse2() {
        // The reverse is a fade-in of equal duration.
        return FadeInAction.forDuration(duration);
    }
}
