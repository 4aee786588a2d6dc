package app.launcher;

/**
 * Scene transition: the incoming screen rises from below and pushes the outgoing one off the top;
 * reversed, it comes down from above.
 */
public class PushTransition extends ScreenTransition implements ReversibleAction {
    private boolean reversed;

    public PushTransition(float duration, TouchLayer inLayer, TouchLayer outLayer) {
        prepare(duration, inLayer, outLayer);
    }

    @Override
    protected void startTransition() {
        super.startTransition();
        float height = reversed ? -AppContext.graphics.getHeight() : AppContext.graphics.getHeight();
        inScreen.setPosition(0, height);
        inScreen.runAction(InterpolatedTween.create(MoveToAction.to(duration, 0, 0), new QuintOut()));
        outScreen.runAction(Sequence.create(InterpolatedTween.create(MoveToAction.to(duration, 0, -height), new QuintOut()),
                CallbackAction2.create(new FinishTransitionTask(this))));
    }

    @Override
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
