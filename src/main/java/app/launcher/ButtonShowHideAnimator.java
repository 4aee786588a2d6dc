/*
 * Builds the action animations for grid cells and nodes. Nudges move a cell, optionally after a
 * delay. Bounces push a cell slightly away from its travel direction and shrink it, repeating
 * until stopped. Show and hide are ExpoOut-eased fades.
 */
package app.launcher;

public class ButtonShowHideAnimator implements ShowHideAnimator {

  private float strength;
  private final ExpoOut easing = new ExpoOut(2.5f);
  /**
   * Scratch space for cell-span centres, reused by every bounce call.
   */
  private final int positionBuffer[] = new int[2];

  public void setStrength(final float strength) {
    this.strength = strength;
  }

  @Override
  public Action nudgeAnimation(final GridCellView cell, final float x, final float y, float nextX,
                               final float nextY) {
    // strength doubles as the delay before moving; zero or less moves straight away.
    if (strength > 0) {
      return Sequence.create(
              DelayAction.forDuration(strength),
              MoveToAction.to(0.23f, nextX, nextY));
    } else {
      return MoveToAction.to(0.23f, nextX, nextY);
    }
  }

  @Override
  public Action bounceAnimation(final GridCellView cell, int x, int y, int dx, int dy, int spanX,
                                int spanY) {
    // Assumes the cell's grandparent is a CellLayout2, otherwise the cast throws.
    CellLayout2 parent = (CellLayout2) cell.getParent().getParent();

    // Each call overwrites the buffer, so the start centre is copied out before the target centre
    // is computed.
    parent.cellSpanCenter(x, y, spanX, spanY, positionBuffer);
    final int startX = positionBuffer[0];
    final int startY = positionBuffer[1];
    parent.cellSpanCenter(dx, dy, spanX, spanY, positionBuffer);
    final int endX = positionBuffer[0];
    final int endY = positionBuffer[1];
    float finalDestinationX = 0f;
    float finalDestinationY = 0f;
    int xDistance = (int) (endX - startX);
    int yDistance = (int) (endY - startY);

    // False only when both distances are zero, that is, when the cell stays put.
    if (xDistance != yDistance || xDistance != 0) {
      // Offset is 8% of a cell width, e.g. 8 for a 100-wide cell, pointing against the travel
      // direction.
      float rightAngleDirection = 0.08f * parent.getCellWidth();
      if (yDistance == 0) {
        finalDestinationX = -Math.signum(xDistance) * rightAngleDirection;
        finalDestinationY = 0;
      } else if (xDistance == 0) {
        finalDestinationX = 0;
        finalDestinationY = -Math.signum(yDistance) * rightAngleDirection;
      } else {
        // E.g. distances 30 and 40 give theta atan(4/3), with cos 0.6 and sin 0.8. That makes
        // offsets -4.8 and -6.4, which the int casts truncate to -4 and -6.
        double theta = Math.atan((float) yDistance / (float) (xDistance));
        finalDestinationX = (int) (-Math.signum(xDistance) * Math.abs(Math.cos(theta) * rightAngleDirection));
        finalDestinationY = (int) (-Math.signum(yDistance) * Math.abs(Math.sin(theta) * rightAngleDirection));
      }
    }

    // Truncation can zero small diagonal offsets, and then null is returned instead of a bounce.
    if (finalDestinationX != 0 || finalDestinationY != 0) {
      float scale = cell.getScaleX();
      float scaleY = cell.getScaleY();

      // Absolute target scale 1 − 4/width, e.g. 0.95 for an 80-wide cell.
      final SequenceAction animation = SequenceAction.sequence(MoveByAction.by(0.3f, finalDestinationX, finalDestinationY),
              ScaleToAction.to(0.3f, 1.0f - 4.0f / cell.getWidth()));
      final ForeverAction bounce = ForeverAction.forever(
              Sequence.create(animation, animation.reverse2()));

      // Puts back the scale captured before bouncing once the endless action is stopped.
      bounce.addListener(new ScaleRestoreCallback(this, scale, scaleY));
      return bounce;
    } else {
      return null;
    }
  }

  @Override
  public Action showAnimation(final Node view) {
    // Starts transparent and fades to half opacity; hide fades from half to zero.
    view.setOpacity(0);
    return InterpolatedTween.create(
            FadeToAction.to(0.9f, 0.5f), easing);
  }

  @Override
  public Action hideAnimation(final Node view) {
    view.setOpacity(0.5f);
    return InterpolatedTween.create(
            FadeToAction.to(0.9f, 0.0f), easing);
  }
}
