/*
 * Touch listener for drawer items: touch-down is refused while the pager is interacting or running
 * actions, or on widget previews, and accepted otherwise, with shortcuts also playing effect 1.
 */
package app.launcher;

class OpacityResetAction extends InputListenerAdapter
{
  final DrawerScreen owner;


  OpacityResetAction(DrawerScreen paramDrawerScreen)
  {
    super();
    this.owner = paramDrawerScreen;
  }


  @Override
  public boolean onTouchDown(TouchLayer paramLayer, TouchEvent paramTouchEvent)
  {
    if (this.owner.pager.isInteracting()) {
      return false;
    }
    if (this.owner.pager.getNumberOfRunningActions() > 0) {
      return false;
    }
    if ((paramLayer instanceof WidgetPreview)) {
      return false;
    }
    if ((paramLayer instanceof ShortcutView))
    {
      NodeTransition.playEffect(paramLayer, 1, 0.0F);
      return true;
    }
    return true;
  }


  @Override
  public void onTouchDragged(TouchLayer paramLayer, TouchEvent paramTouchEvent)
  {
    // Dragged and moved both reset the layer to opacity 1, so it ends opaque once the pointer
    // moves.
    paramLayer.setOpacity(1.0F);
  }


  @Override
  public void onTouchMoved(TouchLayer paramLayer, TouchEvent paramTouchEvent)
  {
    paramLayer.setOpacity(1.0F);
  }
}
