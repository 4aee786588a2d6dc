package app.launcher;

/**
 * An instant action that hides its node; it ends fade-out and shrink sequences.
 */
public class Callback extends ActionOnce {
    public static Callback create() {
        return Action.create(Callback.class);
    }

    @Override
    public void update(float progress) {
        target.setVisible(false);
        super.update(progress);
    }

    @Override
    public Action copy() {
        return create();
    }
}
