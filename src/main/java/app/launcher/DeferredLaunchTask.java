/*
 * Runnable that moves one item on the home screen, passing its two times and the first two
 * position entries to moveItem, only while the captured context is still the current one and a
 * home screen exists.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

public class DeferredLaunchTask implements Runnable {
   final HSLauncher launcher;
   private final Context context;
   private final ItemInfo2 item;
   private final long fromTime;
   private final long toTime;
   private final int[] position;

   public DeferredLaunchTask(HSLauncher launcher, Context context, ItemInfo2 item, long fromTime, long toTime, int[] position) {
      this.launcher = launcher;
      this.context = context;
      this.item = item;
      this.fromTime = fromTime;
      this.toTime = toTime;
      this.position = position;
   }

   public void run() {
      Context current = (Context)AppContext.contextHolder.getContext();
      // A stale or null context, or a missing home screen, makes the task a no-op, so a move
      // queued before the context changed is discarded.
      if(current != null && current == this.context && HSLauncher.getHomeScreen(this.launcher) != null) {
         // position must hold at least two entries; index 0 and index 1 become the last two
         // moveItem arguments, and any later entries are ignored.
         HSLauncher.getHomeScreen(this.launcher).moveItem(this.item, this.fromTime, this.toTime, this.position[0], this.position[1]);
      }

   }
}
