package app.launcher;

/**
 * Short feedback effects played on a node.
 */
public final class NodeTransition {
    /** Press feedback: the node dims to half opacity and comes back to full. */
    public static final int EFFECT_PRESS = 1;

    private NodeTransition() {
    }

    /**
     * @param delay seconds before the effect starts
     */
    public static void playEffect(Node node, int effect, float delay) {
        if (effect == EFFECT_PRESS) {
            node.runAction(Sequence.create(DelayAction.forDuration(delay), FadeToAction.to(0.1f, 0.5f), FadeToAction.to(0.1f, 1.0f)));
        }
    }
}
