/*
 * Eases out as 1-(1-progress)^(2*power).
 */
package app.launcher;

/**
 * Exponent Out.
 */
public class ExpoOut implements Interpolation2 {
  private float power;

  public ExpoOut() {
    this.power = 1;
  }

  public ExpoOut(float power) {
    this.power = power;
  }

  @Override
  public float interpolate(float progress) {
    // Power 1 multiplies directly instead of calling Math.pow. For example, power 2 and progress
    // 0.5 give 1-0.0625 = 0.9375.
    if (this.power == 1) {
      return 1 - (1 - progress) * (1 - progress);
    } else {
      return (float)(1 - Math.pow(1 - progress, this.power * 2));
    }
  }
}
