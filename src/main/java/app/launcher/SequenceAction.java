package app.launcher;

/**
 * An action that runs two actions at the same time; the shorter one is padded
 * with a delay so both last equally long.
 */
public class SequenceAction extends TimedTween {
    /** First action. */
    protected Action first;
    /** Second action. */
    protected Action second;

    /**
     * Creates a SequenceAction action with the specified actions array.
     * @param actions The list of actions to combine.
     */
    public static SequenceAction sequence(Action... actions) {
        // Folds the list pairwise from the left, so a, b, c becomes pair(pair(a, b), c). An empty
        // array returns null, and a null entry ends the fold and drops every entry after it.
        int i = 0, count = actions.length;
        boolean single = true;

        Action prev = count > 0 ? actions[i++] : null;
        while (prev != null) {
            Action current = i < count ? actions[i++] : null;

            if (current != null) {
                prev = sequence(prev, current);
                single = false;
            } else {
                if (single) {
                    // A single action is paired with a zero duration action
                    prev = sequence(prev, ZeroDurationAction.create(ZeroDurationAction.class));
                }
                break;
            }
        }

        // The cast holds because every path with a first action ends in a pair.
        return (SequenceAction) prev;
    }

    /**
     * Combines two actions.
     * @param action1 First action instance.
     * @param action2 Second action instance.
     * @return A new SequenceAction instance.
     */
    public static SequenceAction sequence(Action action1, Action action2) {
        SequenceAction action = Action.create(SequenceAction.class);
        action.init(action1, action2);
        return action;
    }

    @Override
    public void dispose() {
        first.release();
        second.release();
        super.dispose();
    }

    @Override
    protected void recycle() {
        first = null;
        second = null;
        super.recycle();
    }

    @Override
    public void startWithTarget(Node nodeTarget) {
        super.startWithTarget(nodeTarget);
        // Both halves start on the same node at the same time, and update drives them with the
        // same percent.
        first.startWithTarget(nodeTarget);
        second.startWithTarget(nodeTarget);
    }

    @Override
    public void stop() {
        first.stop();
        second.stop();
        super.stop();
    }

    @Override
    public void update(float percent) {
        if (first != null) first.update(percent);
        if (second != null) second.update(percent);
        super.update(percent);
    }

    @Override
    public Action copy() {
        return sequence(first.copy(), second.copy());
    }

    @Override
    public Action reverse2() {
        // Each half is reversed, so this throws if either half rejects reverse2.
        return sequence(first.reverse2(), second.reverse2());
    }

    /**
     * Initializes the action.
     * @param action1 First action instance.
     * @param action2 Second action instance.
     * @return True if the duration was accepted.
     */
    protected boolean init(Action action1, Action action2) {
        // Null halves are rejected before anything is retained.
        if (action1 == null || action2 == null) {
            throw new UiException("Actions must be non-nil.");
        }

        float action1Duration = action1.getDuration();
        float action2Duration = action2.getDuration();

        // The duration is the longer of the two, e.g. 1 s and 3 s give 3 s.
        if (super.setDuration(Math.max(action1Duration, action2Duration))) {

            first = action1;
            second = action2;

            // The shorter half is padded with a delay of the difference, 2 s in that example, so
            // both reach the end together.
            if (action1Duration > action2Duration) {
                second = Sequence.create(action2, DelayAction.forDuration(action1Duration - action2Duration));
            } else if (action1Duration < action2Duration) {
                first = Sequence.create(action1, DelayAction.forDuration(action2Duration - action1Duration));
            }

            // Both halves are retained here and released in dispose; recycle only drops the
            // references.
            first.retain();
            second.retain();

            return true;
        }
        return false;
    }
}
