/*
 * Returns (progress-1)^3+1, so progress 0 maps to 0 and progress 1 maps to 1.
 */
package app.launcher;

/**
 * Cubic(three)
 */
public class CubicOut implements Interpolation2 {
  @Override
  public float interpolate(float progress) {
    return (progress -= 1) * progress * progress + 1;
  }
}
