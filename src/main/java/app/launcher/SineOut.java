/*
 * Returns sin(progress·π/2), easing out; progress 1 maps to 1.
 */
package app.launcher;

public class SineOut implements Interpolation2 {
  @Override
  public float interpolate(float progress) {
    // 1.5707963267948966 is PI / 2
    return (float)Math.sin(progress * 1.5707963267948966);
  }
}
