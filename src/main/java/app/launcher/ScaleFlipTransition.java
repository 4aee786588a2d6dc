/*
 * Screen transition that flips one screen with a grid tween while scaling the other. Forward, the
 * outgoing screen flips, then its grid is disabled, and TransitionEndListener finishes the
 * transition. Meanwhile the incoming screen grows from near zero and fades in with an overshoot.
 * Reversed, the incoming screen is hidden, reset, flipped with time reversed and its grid
 * disabled, while the outgoing screen shrinks and fades out. Call setReversed and setAnchor before
 * the transition starts, since startTransition reads both.
 */
package app.launcher;

public class ScaleFlipTransition extends ScreenTransition implements ReversibleAction, Flippable {

    private boolean reversed;
    private float anchorX;
    private float anchorY;

    public ScaleFlipTransition(float duration, TouchLayer outLayer, TouchLayer inLayer) {
        prepare(duration, outLayer, inLayer);
    }

    @Override
    protected void setOutgoingToBack() {
        // Follows the direction, so reversed transitions set outgoingToBack and forward ones clear
        // it.
        outgoingToBack = reversed;
    }

    @Override
    protected void startTransition() {
        super.startTransition();
        int xRadius;
        int yRadius;
        // The larger value goes to the longer screen side: landscape passes 16 then 12, and
        // portrait passes 12 then 16.
        if (AppContext.graphics.getWidth() > AppContext.graphics.getHeight()) {
            xRadius = 16;
            yRadius = 12;
        } else {
            xRadius = 12;
            yRadius = 16;
        }

        TimedTween flip = buildAction(xRadius, yRadius);
        GridDisableTween disable = GridDisableTween.create();
        if (!reversed) {
            Sequence sequence = Sequence.create(flip, disable);
            sequence.addListener(new TransitionEndListener(this));
            outScreen.runAction(sequence);
            SequenceAction temp = SequenceAction.sequence(
                            ScaleTo.create(duration, 1.0f),
                            FadeInAction.forDuration(duration));
            InterpolatedTween tween = InterpolatedTween.create(temp, new BackOut());
            inScreen.setScale(0.001f);
            inScreen.runAction(tween);
        } else {
            Sequence sequence = Sequence.create(ResetAction.create(), flip, disable);
            sequence.addListener(new GridResetCallback(this));
            inScreen.setVisible(false);
            inScreen.runAction(sequence);
            BackIn interpolator = new BackIn();
            SequenceAction temp = SequenceAction.sequence(
                    ScaleTo.create(duration, 0.0001f),
                    FadeOutAction.forDuration(duration));
            InterpolatedTween tween = InterpolatedTween.create(temp, interpolator);
            outScreen.runAction(tween);
        }
    }

    @Override
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
        setOutgoingToBack();
    }

    @Override
    public void setAnchor(float anchorX, float anchorY, float effectiveRatio) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
    }

    private TimedTween buildAction(int horizontalRadius, int verticalRadius) {
        TimedTween action;
        GridFlipTween tween = GridFlipTween.create(duration, horizontalRadius, verticalRadius, anchorX, anchorY);
        if (!reversed) {
            action = tween;
        } else {
            action = ReverseTimeAction.reverse(tween);
        }
        return action;
    }
}
