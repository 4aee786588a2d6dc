/*
 * Same curve as BackIn, but its overshoot is fixed when the object is built.
 */
package app.launcher;

public class BackInCustom implements Interpolation2 {
  private final float overshoot;

  public BackInCustom() {
    // With no argument the overshoot is 2.0, not BackBase's default.
    this.overshoot = 2.0f;
  }

  public BackInCustom(float overshoot) {
    this.overshoot = overshoot;
  }

  @Override
  public float interpolate(float progress) {
    return progress * progress * ((this.overshoot + 1.0f) * progress - this.overshoot);
  }
}
