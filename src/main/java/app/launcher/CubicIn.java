/*
 * Returns 1-(progress-1)^4, which rises quickly from 0 and flattens toward 1.
 */
package app.launcher;

public class CubicIn implements Interpolation2 {
  @Override
  public float interpolate(float progress) {
    return -((progress -= 1) * progress * progress * progress - 1);
  }
}
