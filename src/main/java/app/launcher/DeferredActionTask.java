/*
 * Runnable that adds one item to the home screen, but only if the app's current context is still
 * the exact context captured when the task was built and the launcher still has a home screen.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

public class DeferredActionTask implements Runnable {
   final HSLauncher launcher;
   private final Context context;
   private final ItemInfo2 event;

   public DeferredActionTask(HSLauncher launcher, Context context, ItemInfo2 event) {
      this.launcher = launcher;
      this.context = context;
      this.event = event;
   }

   public void run() {
      Context current = (Context)AppContext.contextHolder.getContext();
      // Identity comparison (==), not equals: a task created for an earlier context is dropped
      // silently instead of touching a newer screen.
      if(current != null && current == this.context && HSLauncher.getHomeScreen(this.launcher) != null) {
         HSLauncher.getHomeScreen(this.launcher).addItemToHomePage(this.event);
      }

   }
}
