/*
 * Updates the shared visibility state and notifies the backend listener only when something
 * changed. The compare and update happen under a lock on the engine's ʿ object; the listener is
 * called after the lock is released.
 */
package app.launcher;

import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class WallpaperVisibilityTask implements Runnable {
   final AndroidLiveWallpaperService.if_ engine;
   private final boolean visible;

   public WallpaperVisibilityTask(AndroidLiveWallpaperService.if_ engine, boolean visible) {
      this.engine = engine;
      this.visible = visible;
   }

   public void run() {
      boolean changed = false;
      synchronized(AndroidLiveWallpaperService.if_.ˊ(this.engine).ʿ) {
         // Counts as a change when ι is still false, as on the first call, or when ʾ differs from
         // the requested visibility. Repeating the same value is skipped.
         if(!AndroidLiveWallpaperService.if_.ˊ(this.engine).ι || AndroidLiveWallpaperService.if_.ˊ(this.engine).ʾ != this.visible) {
            changed = true;
            AndroidLiveWallpaperService.if_.ˊ(this.engine).ʾ = this.visible;
            AndroidLiveWallpaperService.if_.ˊ(this.engine).ι = true;
         }
      }

      if(changed) {
         // The listener is called outside the lock, so a slow onVisibilityChanged does not block
         // other threads waiting on ʿ. A null backend skips the notification.
         LiveWallpaperBackend backend = AndroidLiveWallpaperService.if_.ˊ(this.engine).ˋ;
         if(backend != null) {
            ((ViewportListener)backend.listener).onVisibilityChanged(this.visible);
         }
      }

   }
}
