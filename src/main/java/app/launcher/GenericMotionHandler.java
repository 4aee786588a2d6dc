/*
 * Turns generic pointer motion into queued input events: hover moves become type-4 events that
 * carry the position, and scroll-wheel motion becomes type-3 events that carry a direction of -1,
 * 0 or 1. Events are taken from the queue's pool and added while holding the queue's lock, and a
 * render is requested afterwards.
 */
package app.launcher;

import android.view.MotionEvent;

public class GenericMotionHandler {
   private int lastX = 0;
   private int lastY = 0;

   public boolean onGenericMotion(MotionEvent event, EventQueue queue) {
      // Bit 2 is InputDevice.SOURCE_CLASS_POINTER. Events from other sources return false, so the
      // caller can handle them elsewhere.
      if((event.getSource() & 2) == 0) {
         return false;
      } else {
         int action = event.getAction() & 255;
         long time = System.nanoTime();
         synchronized(queue) {
            switch(action) {
            // 7 is MotionEvent.ACTION_HOVER_MOVE. A move is queued only when the truncated
            // position differs from the last queued one, so repeats at the same pixel are dropped.
            case 7:
               int x = (int)event.getX();
               int y = (int)event.getY();
               if(x != this.lastX || y != this.lastY) {
                  this.enqueueEvent(queue, 4, x, y, 0, time);
                  this.lastX = x;
                  this.lastY = y;
               }
               break;
            case 8:
               // 9 is MotionEvent.AXIS_VSCROLL. The sign is flipped and the size thrown away: 1.0
               // gives -1, -0.5 gives 1, and 0 gives 0.
               float axis = event.getAxisValue(9);
               int scroll = (int)(-Math.signum(axis));
               this.enqueueEvent(queue, 3, 0, 0, scroll, time);
            }
         }

         AppContext.graphics.requestRendering();
         // Any pointer-class event returns true, including actions this switch does not queue.
         return true;
      }
   }

   private void enqueueEvent(EventQueue queue, int type, int x, int y, int delta, long timestamp) {
      EventQueue.Event queued = queue.pool.obtain();
      queued.timestamp = timestamp;
      queued.x = x;
      queued.y = y;
      queued.type = type;
      queued.delta = delta;
      queue.events.add(queued);
   }
}
