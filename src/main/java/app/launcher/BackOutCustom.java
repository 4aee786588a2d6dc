/*
 * Rises past 1 and then settles at exactly 1, using an overshoot fixed when the object is built.
 */
package app.launcher;

public class BackOutCustom implements Interpolation2 {
  private final float overshoot;

  public BackOutCustom() {
    this.overshoot = 2.0f;
  }

  public BackOutCustom(float overshoot) {
    this.overshoot = overshoot;
  }

  @Override
  public float interpolate(float progress) {
    // The compound assignment runs first, so later reads use progress-1. At 0 this gives
    // (-1)(-1)(-s-1+s)+1 = 0.
    return (progress -= 1) * progress * ((this.overshoot + 1) * progress + this.overshoot) + 1;
  }
}
