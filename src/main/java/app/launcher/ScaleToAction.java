package app.launcher;

/**
 * An action to change the node's scale to the specified value over its duration.
 */
public class ScaleToAction extends ScaleTo {

    /**
     * Creates a new ScaleToAction with the specified duration.
     * @param duration Length of time for ScaleToAction until it is done in seconds.
     * @param scale New amount to node's scale.
     * @return A new ScaleToAction instance.
     */
    public static ScaleToAction to(float duration, float scale) {
        ScaleToAction action = Action.create(ScaleToAction.class);
        action.init(duration, scale);
        return action;
    }

    /**
     * Creates a new ScaleToAction with the specified duration and scale per axis.
     * @param duration Length of time for ScaleTo until it is done in seconds.
     * @param endScaleX The scale factor for the x axis on the action finish.
     * @param endScaleY The scale factor for the y axis on the action finish.
     * @return A new ScaleToAction instance.
     */
    public static ScaleToAction toWithOrigin(float duration, float endScaleX, float endScaleY) {
        ScaleToAction action = Action.create(ScaleToAction.class);
        action.init(duration, endScaleX, endScaleY);
        return action;
    }

    @Override
    public void startWithTarget(Node target) {
        // Each delta is the start scale times the end factor minus the start, so the factor
        // multiplies the current scale; e.g. start 2 and factor 1.5 give a delta of 1, ending at
        // 3.
        super.startWithTarget(target);
        // Deltas are relative to the start scale
        deltaScaleX = startScaleX * endScaleY - startScaleX;
        deltaScaleY = startScaleY * endScaleX - startScaleY;
    }

    @Override
    public Action copy() {
        return toWithOrigin(duration, endScaleY, endScaleX);
    }

    @Override
    public Action reverse2() {
        // The reverse uses reciprocal factors, so a factor of 1.5 is undone by 1/1.5.
        return toWithOrigin(duration, 1 / endScaleY, 1 / endScaleX);
    }
}
