package app.launcher;

/**
 * The interpolation used by linear animations.
 */
public class Linear implements Interpolation2 {
  @Override
  public float interpolate(float progress) {
    // Progress is returned unchanged, with no clamping.
    return progress;
  }
}
