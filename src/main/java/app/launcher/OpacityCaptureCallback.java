/*
 * When an action stops before finishing, stores the target layout's current opacity in the
 * drawer's endAlpha, so a completed action leaves that value untouched.
 */
package app.launcher;

class OpacityCaptureCallback extends Action.EmptyActionListener
{
  private final CellLayout2 target;
  final DrawerScreen owner;

  OpacityCaptureCallback(DrawerScreen paramDrawerScreen, CellLayout2 paramLayerView)
  {
    super();
    this.owner = paramDrawerScreen;
    this.target = paramLayerView;
  }

  @Override
  public void onStop(Action paramAction)
  {
    if (!paramAction.isDone())
      this.owner.endAlpha[0] = this.target.getOpacity();
  }
}
