/*
 * Grid-bound view holding its cell position, a temporary position and a span; setupContent turns
 * these, plus the container's cell size and gaps, into a pixel size and a centre position. When
 * useTmp is set, layout uses tmpCellX and tmpCellY instead of the committed cell. When lockToGrid
 * is false, setupContent leaves the view where it is. A DropListener can be attached and is called
 * through notifyOnCellViewDropped.
 */
package app.launcher;

public class GridCellView extends TouchLayer {
  /* Protocol */
  public interface DropListener {
    void onDrop(GridCellView cell);
  }

  /* Attributes */
  public int cellX;
  public int cellY;
  public int tmpCellX;
  public int tmpCellY;
  public int spanX;
  public int spanY;
  public boolean useTmp;
  public boolean lockToGrid;
  public boolean canReorder;
  public boolean dropped;

  private DropListener dropListener;

  /* Constructors */
  public GridCellView() {
    this.lockToGrid = true;
    this.canReorder = true;
    this.spanY = 1;
    this.spanX = 1;

    this.ignoreAnchorPoint = false;
    // Anchor at half width and half height, matching the centre point that setupContent passes to
    // setPosition.
    this.setAnchorPoint(0.5f, 0.5f);
  }

  /* Methods */
  public void setLayoutParams(int cellx, int celly, int spanx, int spany) {
    this.cellX = cellx;
    this.cellY = celly;
    this.spanX = spanx;
    this.spanY = spany;
  }

  public void setLayoutParams(int cellx,
                              int celly,
                              int spanx,
                              int spany,
                              boolean all
                              ) {
    // With all set, the temporary cell is reset to the new cell, so a later useTmp layout starts
    // from it.
    if (all) {
      this.cellX = this.tmpCellX = cellx;
      this.cellY = this.tmpCellY = celly;
    } else {
      this.cellX = cellx;
      this.cellY = celly;
    }
    this.spanX = spanx;
    this.spanY = spany;
  }

  public int getCellX() {
    return this.cellX;
  }

  public int getCellY() {
    return this.cellY;
  }

  public int getTmpCellX() {
    return this.tmpCellX;
  }

  public int getTmpCellY() {
    return this.tmpCellY;
  }

  public int getSpanX() {
    return this.spanX;
  }

  public int getSpanY() {
    return this.spanY;
  }

  public void setLockToGrid(boolean lock) {
    this.lockToGrid = lock;
  }

  public void setCanReorder(boolean value) {
    this.canReorder = value;
  }

  public void setDropListener(DropListener listener) {
    this.dropListener = listener;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(16);
    sb.append("(");
    sb.append(this.cellX);
    sb.append(", ");
    sb.append(this.cellY);
    sb.append(")");

    return sb.toString();
  }

  @Override
  public void dispose() {
    super.dispose();
    this.dropListener = null;
  }

  @Override
  public Object copyWithZone(ValueHolder holder) {
    GridCellView copy;
    if (holder == null || holder.value == null) {
      copy = new GridCellView();
      holder = new ValueHolder(copy);
    } else {
      copy = (GridCellView)holder.value;
    }

    super.copyWithZone(holder);

    copy.cellX = this.cellX;
    copy.cellY = this.cellY;
    copy.tmpCellX = this.tmpCellX;
    copy.tmpCellY = this.tmpCellY;
    copy.spanX = this.spanX;
    copy.spanY = this.spanY;
    copy.useTmp = this.useTmp;
    copy.lockToGrid = this.lockToGrid;
    copy.canReorder = this.canReorder;
    copy.dropped = false; //-- reset, because runtime attrib

    // The copy shares the same listener object, so drops on either view reach it.
    copy.dropListener = this.dropListener;
    return copy;
  }

  /* Layout & Transform */
  public void setupContent(int cellWidth, int cellHeight, int gapX, int gapY) {
    if (this.lockToGrid) {
      int hSpan = this.spanX;
      int vSpan = this.spanY;
      int x = this.useTmp ? this.tmpCellX : this.cellX;
      int y = this.useTmp ? this.tmpCellY : this.cellY;

      // Spans include the gaps between the covered cells but not outer gaps: spanX 2, cellWidth
      // 100 and gapX 10 give a width of 210.
      int width = hSpan * cellWidth + ((hSpan - 1) * gapX);
      int height = vSpan * cellHeight + ((vSpan - 1) * gapY);
      this.setSize(width, height);

      // Centre of the span: with those numbers and x 1, this gives 110 + 105 = 215; offsets are
      // not applied here.
      float px = (cellWidth + gapX) * x + width * 0.5f;
      float py = (cellHeight + gapY) * y + height * 0.5f;
      this.setPosition(px, py);
    }
  }

  public void notifyOnCellViewDropped() {
    // Does nothing when no listener is set.
    if (this.dropListener != null) {
      this.dropListener.onDrop(this);
    }
  }
}
