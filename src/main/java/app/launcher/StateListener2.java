/*
 * Callbacks for a component being shown, hidden and destroyed.
 */
package app.launcher;

public abstract interface StateListener2
{
  public abstract void onShow();
  
  public abstract void onHide();

  public abstract void onDestroy();
}
