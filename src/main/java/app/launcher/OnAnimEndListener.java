package app.launcher;

/**
 * Relocks the cell on any stop but settles it on its cell only when the action is done. It always
 * drops the cell from runningMoves.
 */
class OnAnimEndListener extends Action.EmptyActionListener {
  final CellLayout2 layout;

  private final GridCellView cell;

  OnAnimEndListener(CellLayout2 outer, GridCellView cell) {
    this.layout = outer;
    this.cell = cell;
  }

  @Override
  public void onStop(Action sender) {
    cell.lockToGrid = true;

    if (sender.isDone()) {
      this.layout.container.layoutCell(cell);
    }

    if (this.layout.runningMoves.containsKey(cell)) {
      this.layout.runningMoves.remove(cell);
    }
  }
}
