/*
 * Holds an animation's duration, start and end positions, and a quaternion field named
 * interpolator.
 */
package app.launcher;

import com.badlogic.gdx.math.Quaternion;
import com.badlogic.gdx.math.Vector3;

public class AnimationParams {
    public float duration;
    public Vector3 endPos;
    public Quaternion interpolator;
    public Vector3 startPos;
}
