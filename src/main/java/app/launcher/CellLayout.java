/*
 * Grid container that maps cell coordinates to pixel geometry: setConfig stores cell size, gaps
 * and offsets, and layoutCell or layoutChildren pass the size and gaps to
 * GridCellView.setupContent. findCellAt finds the child covering a cell, and both loops cast every
 * child to GridCellView.
 */
package app.launcher;

public class CellLayout extends TouchLayer {  
  /* Attribute */
  protected int cellWidth;
  protected int cellHeight;
  protected int gapX;
  protected int gapY;
  protected int offsetX;
  protected int offsetY;

  /* Constructors */
  protected CellLayout() {
    this.touchEnabled = true;
  }

  /* Methods */
  public void setConfig(
      int cellWidth, 
      int cellHeight,
      int gapx,
      int gapy,
      int offsetX,
      int offsetY  
      ) {
    this.cellWidth = cellWidth;
    this.cellHeight = cellHeight;
    this.gapX = gapx;
    this.gapY = gapy;
    this.offsetX = offsetX;
    this.offsetY = offsetY;
  }

  public Node findCellAt(int cellX, int cellY) {
    Node result = null;

    if (this.getChildrenCount() > 0) {
      for (Node node : this.children) {
        GridCellView cellView = (GridCellView)node;
        // Spans are half-open: a view at cellX 2 with spanX 2 covers columns 2 and 3 but not 4.
        if (
            (cellView.cellX <= cellX && cellX < (cellView.cellX + cellView.spanX)) &&
            (cellView.cellY <= cellY && cellY < (cellView.cellY + cellView.spanY))
            ) {
          result = cellView;
          // If views overlap, the first match in child order wins; null is returned when no child
          // covers the cell.
          break;
        }
      }
    }

    return result;
  }

  @Override
  public Object copyWithZone(ValueHolder holder) {
    CellLayout copy;
    // With no target supplied, a fresh layout is created and wrapped so that the parent copy fills
    // that same object.
    if (holder == null || holder.value == null) {
      copy = new CellLayout();      
      holder = new ValueHolder(copy);
    } else {
      copy = (CellLayout)holder.value;
    }

    super.copyWithZone(holder);

    copy.cellWidth = this.cellWidth;
    copy.cellHeight = this.cellHeight;
    copy.gapX = this.gapX;
    copy.gapY = this.gapY;
    copy.offsetX = this.offsetX;
    copy.offsetY = this.offsetY;
    return copy;
  }

  public void layoutCell(GridCellView cellView) {
    if (cellView != null) {
      cellView.setupContent(this.cellWidth, this.cellHeight, this.gapX, this.gapY);
    }
  }

  public void layoutChildren() {
    if (this.getChildrenCount() > 0) {
      for (Node node : this.children) {
        GridCellView view = (GridCellView)node;
        // Hidden children keep their last size and position.
        if (view.isVisible()) {
          view.setupContent(this.cellWidth, this.cellHeight, this.gapX, this.gapY);
        }
      }
    }
  }
}
