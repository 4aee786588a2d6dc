/*
 * Action stop listener that hides the action's original target node when the action stops.
 */
package app.launcher;

class HideListener extends Action.EmptyActionListener {
  final CellLayout2 layout;
  
  HideListener(CellLayout2 outer) {
    layout = outer;
  }
  
  @Override
  public void onStop(Action sender) {
    sender.getOriginalTarget().setVisible(false);
  }
}
