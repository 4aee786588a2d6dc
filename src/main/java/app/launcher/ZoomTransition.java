package app.launcher;

/**
 * Scene transition: the outgoing screen zooms past the viewer and fades while the incoming one
 * grows from half size and fades in; reversed, the outgoing screen shrinks away instead.
 */
public class ZoomTransition extends ScreenTransition implements ReversibleAction {
    private boolean reversed;

    public ZoomTransition(float duration, TouchLayer inLayer, TouchLayer outLayer) {
        prepare(duration, inLayer, outLayer);
    }

    @Override
    protected void setOutgoingToBack() {
        // The outgoing screen stays in front only while it zooms past the viewer.
        outgoingToBack = reversed;
    }

    @Override
    protected void startTransition() {
        super.startTransition();
        inScreen.setScale(reversed ? 1.5f : 0.5f);
        inScreen.setOpacity(0.0f);
        inScreen.runAction(PowerEase.create(SequenceAction.sequence(ScaleTo.create(duration, 1.0f),
                FadeInAction.forDuration(duration)), 2.0f));
        outScreen.runAction(Sequence.create(PowerEase.create(SequenceAction.sequence(
                ScaleTo.create(duration, reversed ? 0.5f : 1.5f), FadeOutAction.forDuration(duration)), 2.0f),
                CallbackAction2.create(new FinishTransitionTask(this))));
    }

    @Override
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
        setOutgoingToBack();
    }
}
