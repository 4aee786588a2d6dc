/*
 * Eases out along a quarter circle, sqrt(1-(progress-1)^2), from 0 at progress 0 to 1 at progress
 * 1.
 */
package app.launcher;

public class CircOut implements Interpolation2 {
  @Override
  public float interpolate(float progress) {
    return (float)Math.sqrt(1.0f - (progress -= 1.0f) * progress);
  }
}
