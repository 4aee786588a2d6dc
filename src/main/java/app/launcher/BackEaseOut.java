package app.launcher;

/**
 * Eases an action out with an overshoot past the end before settling back.
 */
public class BackEaseOut extends InterpolatedTween {
    public static BackEaseOut create(Action action) {
        BackEaseOut ease = Action.create(BackEaseOut.class);
        ease.init(action, new BackOut());
        return ease;
    }
}
