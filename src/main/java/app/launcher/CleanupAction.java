package app.launcher;

/**
 * An instant action that takes its node out of the tree at the end of an animation.
 */
public class CleanupAction extends ActionOnce {
    protected boolean cleanup;
    protected boolean dispose;

    /**
     * @param cleanup whether the node's actions and scheduled tasks are stopped on removal
     * @param dispose whether the node is disposed after removal
     */
    public static CleanupAction create(boolean cleanup, boolean dispose) {
        CleanupAction action = Action.create(CleanupAction.class);
        action.cleanup = cleanup;
        action.dispose = dispose;
        return action;
    }

    @Override
    public void update(float progress) {
        // target is cleared when the removal stops this action, so it is read first.
        Node node = target;
        node.removeFromParentAndCleanup(cleanup);
        if (dispose) {
            node.dispose();
        }
        super.update(progress);
    }
}
