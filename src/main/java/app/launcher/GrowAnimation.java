/*
 * Screen transition that keeps the outgoing screen in front and runs a grid progress tween on it,
 * followed by a grid-disable step, with ClearGridCallback attached to the sequence.
 */
package app.launcher;

public class GrowAnimation extends ScreenTransition {
    public GrowAnimation(float duration, TouchLayer from, TouchLayer to) {
        prepare(duration, from, to);
    }

    @Override
    protected void setOutgoingToBack() {
        // The outgoing screen is not moved behind the incoming one.
        this.outgoingToBack = false;
    }

    @Override
    protected void startTransition() {
        super.startTransition();
        // The number of columns scales with the screen's aspect ratio against 16 rows; on a
        // 720x1280 screen, 16 * 0.5625 = 9 columns.
        int cells = (int) (16.0f * (((float) AppContext.graphics.getWidth()) / AppContext.graphics.getHeight()));
        Sequence sequence = Sequence.create(passThrough(ProgressTween.create(this.duration, cells, 16)), GridDisableTween.create());
        sequence.addListener(new ClearGridCallback(this));
        this.outScreen.runAction(sequence);
    }

    public TimedTween passThrough(TimedTween tween) {
        return tween;
    }
}
