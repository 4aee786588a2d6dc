/*
 * Returns 1-cos(progress·π/2), easing in from 0 to 1.
 */
package app.launcher;

public class SineIn implements Interpolation2 {
  @Override
  public float interpolate(float progress) {
    // 1.5707963267948966 is PI / 2
    return (float)-Math.cos(progress * 1.5707963267948966) + 1.0f;
  }
}
