/*
 * Shared base for the back interpolations, holding the overshoot that each subclass reads.
 */
package app.launcher;

public abstract class BackBase implements Interpolation2 {
  public static float DEFAULT_OVERSHOOT = 1.70158f;
  protected float overshoot;

  protected BackBase() {
    this.overshoot = DEFAULT_OVERSHOOT;
  }
}
