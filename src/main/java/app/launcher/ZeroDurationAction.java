package app.launcher;

/**
 * An action with no effect; SequenceAction pairs it with a lone action.
 */
public class ZeroDurationAction extends Action {
    /**
     * Does nothing.
     * @param delta Time elapsed since last update in seconds.
     */
    @Override
    public void step(float delta) {
    }

    @Override
    public Action copy() {
        return create(ZeroDurationAction.class);
    }

    @Override
    public Action reverse2() {
        return create(ZeroDurationAction.class);
    }
}
