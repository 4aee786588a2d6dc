package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Runs on the render thread with the wallpaper bitmap IconLoadTask read: it becomes the
 * controller's background texture, replacing the old one, and is drawn again.
 */
class IconReadyTask implements Runnable {
    final IconLoadTask task;
    private final Context context;
    private final Bitmap bitmap;

    IconReadyTask(IconLoadTask task, Context context, Bitmap bitmap) {
        this.task = task;
        this.context = context;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        WallpaperController owner = task.owner;
        // The launcher changed or the controller was disposed while the bitmap loaded.
        if (context != AppContext.contextHolder.getContext() || owner.wallpaperManager == null) {
            return;
        }
        if (owner.background != null) {
            owner.background.dispose();
        }
        owner.background = LauncherUtils.bitmapToTexture(bitmap, true);
        owner.suppressed = false;
    }
}
