/*
 * Mutable box of an origin and a size, held in four public ints; LayoutTransaction keeps one per
 * cell view for the start and target bounds.
 */
package app.launcher;

public final class CellBox {
  public int originX;
  public int originY;
  public int sizeX;
  public int sizeY;

  /* Constructors */
  public CellBox() {
    
  }

  public CellBox(int x, int y, int sx, int sy) {
    this.originX = x;
    this.originY = y;
    this.sizeX = sx;
    this.sizeY = sy;
  }

  @Override
  public String toString() {
    return "(" + this.originX + ", " + this.originY + ": " + this.sizeX + ", " + this.sizeY + ")";
  }

  /* Methods */
  public void copyTo(CellBox box) {
    // Overwrites all four fields of the given box; a null box throws NullPointerException.
    box.originX = this.originX;
    box.originY = this.originY;
    box.sizeX = this.sizeX;
    box.sizeY = this.sizeY;
  }
}
