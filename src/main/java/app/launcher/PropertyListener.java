package app.launcher;

/**
 * Receives each value of a {@link PropertyTween}.
 */
public interface PropertyListener {
    /**
     * @param value the current value, running from the tween's start value to its end value
     * @param key the key the tween was created with
     * @param target the object the tween was created with
     */
    void onValueChanged(float value, String key, Object target);
}
