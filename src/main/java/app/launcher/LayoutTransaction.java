/*
 * Records a starting box and a target box for each cell view in a columns-by-rows grid. addCell
 * stores the given box as the start and a blank box as the target. revertLayout copies every start
 * box into its target, and applyLayout copies every target back into its start.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class LayoutTransaction {
  public int columns;
  public int rows;

  public HashMap<GridCellView, CellBox> fromBounds = new HashMap<GridCellView, CellBox>();
  public HashMap<GridCellView, CellBox> toBounds = new HashMap<GridCellView, CellBox>();
  public ArrayList<GridCellView> cells = new ArrayList<GridCellView>();
  public int startX;
  public int startY;
  public boolean dirty;

  public LayoutTransaction() {
    this.dirty = false;
  }

  public void revertLayout() {
    Set<GridCellView> cells = this.fromBounds.keySet();
    for (GridCellView cell : cells) {
      this.fromBounds.get(cell).copyTo(this.toBounds.get(cell));
    }
  }

  public void applyLayout() {
    Set<GridCellView> cells = this.toBounds.keySet();
    for (GridCellView cell : cells) {
      this.toBounds.get(cell).copyTo(this.fromBounds.get(cell));
    }
  }

  public void addCell(GridCellView view, CellBox box) {
    // The caller's box is stored rather than copied, so applyLayout writes into it.
    this.fromBounds.put(view, box);
    this.toBounds.put(view, new CellBox());
    this.cells.add(view);
  }

  public int getCellCount() {
    // Grid capacity, not the number of added cells.
    return this.columns * this.rows; 
  }
}
