/*
 * Raises progress to the exponent 2*power. The no-argument form is a plain square.
 */
package app.launcher;

/**
 * Power interpolation (PowerIn).
 */
public class PowerIn implements Interpolation2 {
  private float power;
  private double exponent;

  public PowerIn() {
    this.power = 1.0f;
    this.exponent = 2.0;
  }

  public PowerIn(float power) {
    this.power = power;
    // For example, power 1.5 gives exponent 3, so progress 0.5 maps to 0.125.
    this.exponent = 2.0f * this.power;
  }

  @Override
  public float interpolate(float progress) {
    // The exponent is 2 here, so a multiply gives the same result as Math.pow.
    if (this.power == 1.0f) {
      return progress * progress;
    }
    return (float)Math.pow(progress, this.exponent);
  }
}
