package app.launcher;

/**
 * Scene transition: the outgoing screen turns edge-on about its vertical center line, then the
 * incoming one turns in from the other side. Not the page effect FlipTransition.
 */
public class FlipScreenTransition extends ScreenTransition implements ReversibleAction, PropertyListener {
    private boolean reversed;

    public FlipScreenTransition(float duration, TouchLayer inLayer, TouchLayer outLayer) {
        prepare(duration, inLayer, outLayer);
    }

    @Override
    protected void startTransition() {
        super.startTransition();
        onValueChanged(0.0f, null, null);
        outScreen.runAction(Sequence.create(PropertyTween.create(duration, "", null, 0.0f, 1.0f, this),
                CallbackAction2.create(new FinishTransitionTask(this))));
    }

    /**
     * The first half turns the outgoing screen 0 to 90 degrees, the second half the incoming one
     * -90 to 0; the screen not turning is hidden.
     */
    @Override
    public void onValueChanged(float value, String key, Object target) {
        float sign = reversed ? -1.0f : 1.0f;
        if (value < 0.5f) {
            rotate(outScreen, sign * value * 180.0f);
            inScreen.setOpacity(0.0f);
        } else {
            outScreen.setOpacity(0.0f);
            inScreen.setOpacity(1.0f);
            rotate(inScreen, sign * (value - 1.0f) * 180.0f);
        }
    }

    private static void rotate(Node node, float degrees) {
        float x = node.getWidth() * 0.5f - node.getOriginX();
        float y = node.getHeight() * 0.5f - node.getOriginY();
        node.setToTranslationVisual3D(x, y, 0);
        node.rotateYVisual3D(degrees);
        node.translateVisual3D(-x, -y, 0);
    }

    @Override
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
