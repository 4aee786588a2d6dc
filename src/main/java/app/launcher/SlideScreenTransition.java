package app.launcher;

/**
 * Scene transition: the incoming screen slides in from the right and pushes the outgoing one out
 * to the left; reversed, from the left. Not the page effect SlideTransition.
 */
public class SlideScreenTransition extends ScreenTransition implements ReversibleAction {
    private boolean reversed;

    public SlideScreenTransition(float duration, TouchLayer inLayer, TouchLayer outLayer) {
        prepare(duration, inLayer, outLayer);
    }

    @Override
    protected void startTransition() {
        super.startTransition();
        float width = reversed ? -AppContext.graphics.getWidth() : AppContext.graphics.getWidth();
        inScreen.setPosition(width, 0);
        inScreen.runAction(PowerEase.create(MoveToAction.to(duration, 0, 0), 2.0f));
        outScreen.runAction(Sequence.create(PowerEase.create(MoveToAction.to(duration, -width, 0), 2.0f),
                CallbackAction2.create(new FinishTransitionTask(this))));
    }

    @Override
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
