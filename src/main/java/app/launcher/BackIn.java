/*
 * Eases in: output dips below zero near the start, then reaches exactly 1 at progress 1.
 */
package app.launcher;

/**
 * Back Interpolation (overshoot)
 */
public class BackIn extends BackBase {
  @Override
  public float interpolate(float progress) {
    return progress * progress * ((this.overshoot + 1) * progress - this.overshoot);
  }
}
