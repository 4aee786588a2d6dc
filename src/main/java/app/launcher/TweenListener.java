package app.launcher;

/**
 * Called by a {@link CallbackAction2} with the node running it and the data it was created with.
 */
public interface TweenListener {
    void onTweenEvent(Node node, Object data);
}
