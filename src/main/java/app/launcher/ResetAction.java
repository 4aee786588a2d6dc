package app.launcher;

/**
 * An instant action that shows its node again, so an animation that follows starts visible.
 */
public class ResetAction extends ActionOnce {
    public static ResetAction create() {
        return Action.create(ResetAction.class);
    }

    @Override
    public void update(float progress) {
        target.setVisible(true);
        super.update(progress);
    }
}
