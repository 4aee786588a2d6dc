package app.launcher;

public final class CellInfo {
  // A view has a cellX, cellY, and spanX, spanY. It can also have a tmpCellX, tmpCellY.
  public GridCellView view;
  public Object tag;
  public int cellX;
  public int cellY;
  public int spanX;
  public int spanY;
  public int tmpCellX;
  public int tmpCellY;

  /* Constructors */
  public CellInfo() {
    // -1 marks an unplaced cell. Spans and tmp positions start at 0.
    this.cellX = -1;
    this.cellY = -1;
  }

  @Override
  public Object clone() {
    return this.copy();
  }

  @Override
  public String toString() {
    return "Cell[view=" + (this.view == null ? "null" : this.view.getClass()) + ", x=" +
          cellX + ", y=" + cellY + ",w=" + spanX + ",h=" + spanY + "]";
  }

  /* Methods */
  public CellInfo copy () {
    // view is shared by reference, and tag is left null in the copy.
    CellInfo copy = new CellInfo();
    copy.view = this.view;
    copy.cellX = this.cellX;
    copy.cellY = this.cellY;
    copy.spanX = this.spanX;
    copy.spanY = this.spanY;
    copy.tmpCellX = this.tmpCellX;
    copy.tmpCellY = this.tmpCellY;
    return copy;
  }
}
