package app.launcher;

/**
 * The interface must be implemented by all interpolations.
 */
public interface Interpolation2 {
  /**
   * Maps the input progress to the interpolated progress.
   *
   * @param progress the input progress
   * @return Return the interpolated Progress
   */
  float interpolate(float progress);
}
