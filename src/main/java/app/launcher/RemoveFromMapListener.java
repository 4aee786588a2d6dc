/*
 * Action stop listener that removes the action's original target from the owning layout's
 * runningLayouts map.
 */
package app.launcher;

class RemoveFromMapListener extends Action.EmptyActionListener {
  final CellLayout2 layout;
  
  RemoveFromMapListener(CellLayout2 outer) {
    layout = outer;
  }
  
  @Override
  public void onStop(Action sender) {
    Node target = sender.getOriginalTarget();
    if (layout.runningLayouts.containsKey(target)) {
      layout.runningLayouts.remove(target);
    }
  }
}
