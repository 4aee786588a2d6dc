/*
 * Enables touch on the owner's pager and then scrolls it to the stored page index, in that order.
 */
package app.launcher;

class TouchEnableRunnable implements Runnable
{
  final OpacityListener host;
  private final int index;

  TouchEnableRunnable(OpacityListener paramOpacityListener, int paramInt)
  {
    this.host = paramOpacityListener;
    this.index = paramInt;
  }

  @Override
  public void run()
  {
    this.host.owner.getPager().enableTouch();
    this.host.owner.getPager().scrollToPage(this.index);
  }
}
