package app.launcher;

/**
 * Tweens a plain value instead of a node property: every update hands the value, from start to
 * end as the tween progresses, to a {@link PropertyListener}.
 */
public class PropertyTween extends TimedTween {
    protected String key;
    protected Object object;
    protected float from;
    protected float to;
    protected PropertyListener listener;

    public static PropertyTween create(float duration, String key, Object object, float from, float to, PropertyListener listener) {
        PropertyTween tween = Action.create(PropertyTween.class);
        tween.init(duration, key, object, from, to, listener);
        return tween;
    }

    @Override
    protected void recycle() {
        key = null;
        object = null;
        listener = null;
        super.recycle();
    }

    @Override
    public void update(float progress) {
        listener.onValueChanged(from + (to - from) * progress, key, object);
        super.update(progress);
    }

    protected boolean init(float duration, String key, Object object, float from, float to, PropertyListener listener) {
        // A duration that comes out negative ends at once, as zero does, rather than being refused.
        if (super.setDuration(Math.max(0, duration))) {
            this.key = key;
            this.object = object;
            this.from = from;
            this.to = to;
            this.listener = listener;
            return true;
        }
        return false;
    }
}
