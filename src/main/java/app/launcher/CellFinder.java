/*
 * Returns a grid cell's column and row for an item spanning a given width and height.
 */
package app.launcher;

public interface CellFinder {

    Cell findCell(int widthSpan, int heightSpan);

    class Cell {

        public Cell(int column, int row) {
            this.column = column;
            this.row = row;
        }

        public final int column;
        public final int row;
    }
}
