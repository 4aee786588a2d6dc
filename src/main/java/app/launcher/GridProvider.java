/*
 * Exposes a grid's row and column counts and a node lookup by cell coordinates.
 */
package app.launcher;

public interface GridProvider {
  int getRows();
  int getColumns();
  Node getCell(int x, int y);
}
