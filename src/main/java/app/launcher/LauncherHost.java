/*
 * Tap listener that matches the tapped layer's user object against the drawer panel's first four
 * sort keys and runs a SelectChildRunnable through runWithState with the matching index.
 */
package app.launcher;

class LauncherHost extends TapGestureListener
{
  final DrawerMenu2 panel;

  LauncherHost(DrawerMenu2 drawerMenu2)
  {
    this.panel = drawerMenu2;
  }

  @Override
  public void dispatch(TouchLayer paramTouchLayer, TouchEvent paramTouchEvent)
  {
    SelectChildRunnable localSelectChildRunnable = new SelectChildRunnable(this, paramTouchLayer);
    // Keys are checked from index 0 to 3 and the first match wins; a user object that matches none
    // of them does nothing.
    if (this.panel.sortKeys[0].equals(paramTouchLayer.getUserObject()))
      this.panel.runWithState(0, localSelectChildRunnable);
    else if (this.panel.sortKeys[1].equals(paramTouchLayer.getUserObject()))
      this.panel.runWithState(1, localSelectChildRunnable);
    else if (this.panel.sortKeys[2].equals(paramTouchLayer.getUserObject()))
      this.panel.runWithState(2, localSelectChildRunnable);
    else if (this.panel.sortKeys[3].equals(paramTouchLayer.getUserObject()))
      this.panel.runWithState(3, localSelectChildRunnable);
  }
}
