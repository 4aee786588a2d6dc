/*
 * Returns (progress-1)^5+1, which starts quickly and finishes gently at 1.
 */
package app.launcher;

public class QuintOut implements Interpolation2 {
  @Override
  public float interpolate(float progress) {
    return (progress -= 1) * progress * progress * progress * progress + 1;
  }
}
