package app.launcher;

/**
 * Scene transition: the two screens are faces of a cube turning a quarter about its vertical axis,
 * the incoming face coming from the right; reversed, from the left.
 */
public class CubeTransition extends ScreenTransition implements ReversibleAction, PropertyListener {
    private boolean reversed;

    public CubeTransition(float duration, TouchLayer inLayer, TouchLayer outLayer) {
        prepare(duration, inLayer, outLayer);
    }

    @Override
    protected void startTransition() {
        super.startTransition();
        onValueChanged(0.0f, null, null);
        outScreen.runAction(Sequence.create(
                PowerEase.create(PropertyTween.create(duration, "", null, 0.0f, 1.0f, this), 2.0f),
                CallbackAction2.create(new FinishTransitionTask(this))));
    }

    @Override
    public void onValueChanged(float value, String key, Object target) {
        float sign = reversed ? 1.0f : -1.0f;
        turn(outScreen, sign * value * 90.0f);
        turn(inScreen, sign * (value - 1.0f) * 90.0f);
    }

    /**
     * Turns the node about the cube's axis, half the screen width behind its center.
     */
    private static void turn(Node node, float degrees) {
        float x = node.getWidth() * 0.5f - node.getOriginX();
        float y = node.getHeight() * 0.5f - node.getOriginY();
        float depth = node.getWidth() * 0.5f;
        node.setToTranslationVisual3D(x, y, -depth);
        node.rotateYVisual3D(degrees);
        node.translateVisual3D(-x, -y, depth);
    }

    @Override
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }
}
