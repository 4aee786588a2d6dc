/*
 * Contract for animators that return actions to nudge and bounce grid cells and to show and hide
 * nodes.
 */
package app.launcher;

public interface ShowHideAnimator {

  Action nudgeAnimation(GridCellView cell, float x, float y, float nextX, float nextY);

  public Action bounceAnimation(GridCellView cell, int x, int y, int dx, int dy, int spanX,
                                int spanY);

  public Action showAnimation(Node view);

  public Action hideAnimation(Node view);
}
