/*
 * Callback receiving a layout, a moved cell view and two coordinate pairs.
 */
package app.launcher;

public abstract interface CellMoveCallback {
  public abstract void onCellMoved(CellLayout2 layout, GridCellView cellView, int x1, int y1, int x2, int y2);
}
