/*
 * When run, dispatches the "hs_msg_share_response" event through the shared EventDispatcher2
 * instance.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

public class ShareResponseRunnable implements Runnable
{
  final HSLauncher launcher;

  public ShareResponseRunnable(HSLauncher paramHSLauncher)
  {
    this.launcher = paramHSLauncher;
  }

  @Override
  public void run()
  {
    EventDispatcher2.getInstance().dispatch("hs_msg_share_response");
  }
}
