package app.launcher;

/**
 * Eases an action in: progress is raised to the given power, so it starts slow and speeds up.
 */
public class PowerEase extends InterpolatedTween {
    public static PowerEase create(Action action, float rate) {
        PowerEase ease = Action.create(PowerEase.class);
        // PowerIn raises progress to twice its power.
        ease.init(action, new PowerIn(rate / 2));
        return ease;
    }
}
