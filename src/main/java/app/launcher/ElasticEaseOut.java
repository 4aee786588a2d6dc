package app.launcher;

/**
 * Eases an action out with a spring: it passes the end and swings around it a few times, each
 * swing smaller, before settling. A shorter period gives faster swings.
 */
public class ElasticEaseOut extends InterpolatedTween implements Interpolation2 {
    protected float period;

    public static ElasticEaseOut create(Action action) {
        return create(action, 0.3f);
    }

    public static ElasticEaseOut create(Action action, float period) {
        ElasticEaseOut ease = Action.create(ElasticEaseOut.class);
        ease.init(action, ease);
        ease.period = period;
        return ease;
    }

    @Override
    public float interpolate(float progress) {
        // The ends are exact, so the action starts and stops where it would without easing.
        if (progress == 0 || progress == 1) {
            return progress;
        }
        return (float) (Math.pow(2, -10 * progress) * Math.sin((progress - period / 4) * Math.PI * 2 / period) + 1);
    }
}
