package app.launcher;

/**
 * Mutable holder with public fields and no defaults; both Vector3 fields start null.
 */
public class AnimationParams {
    public float duration;
    public Vector3 endPos;
    public Color4 interpolator;
    public Vector3 startPos;
}
