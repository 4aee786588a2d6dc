/*
 * Restores its target's scale to the X and Y values captured before a bounce once that action
 * stops.
 */
package app.launcher;

class ScaleRestoreCallback extends Action.EmptyActionListener {
  final ButtonShowHideAnimator animator;
  private final float scaleX;
  private final float scaleY;

  ScaleRestoreCallback(ButtonShowHideAnimator animator, float scale, float scaleY) {
    this.animator = animator;
    this.scaleX = scale;
    this.scaleY = scaleY;
  }

  @Override
  public void onStop(final Action action) {
    action.getOriginalTarget().setScale(scaleX, scaleY);
  }
}
