/*
 * Returns (1-cos(π·progress))/2, which is slow at both ends; progress 0.5 maps to 0.5.
 */
package app.launcher;

public class SineInOut implements Interpolation2 {
  @Override
  public float interpolate(float progress) {
    return -0.5f * ((float)Math.cos(Math.PI * progress) - 1);
  }
}
