/*
 * Turns the wallpaper manager's drawable into a bitmap in the background and posts an
 * IconReadyTask with it, but only while AppContext still holds the same context this task was
 * created with.
 */
package app.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

class IconLoadTask extends AsyncTask<Void, Void, Void>
{
  final WallpaperController owner;

  private final Context context;

  IconLoadTask(WallpaperController paramWallpaperController, Context paramContext)
  {
    this.owner = paramWallpaperController;
    this.context = paramContext;
  }

  @Override
  protected Void doInBackground(Void... paramArrayOfVoid)
  {
    return loadDrawable(paramArrayOfVoid);
  }

  protected Void loadDrawable(Void... paramArrayOfVoid)
  {
    Context localContext = (Context)AppContext.contextHolder.getContext();
    // Identity comparison: a replaced or cleared context stops the task before any drawable is
    // read.
    if ((localContext == null) || (localContext != this.context))
      return null;
    Drawable localDrawable = this.owner.wallpaperManager.getDrawable();

    Bitmap localBitmap = null;
    try
    {
      // An OutOfMemoryError leaves the bitmap null, so nothing is posted and suppressed is not
      // set.
      localBitmap = LauncherUtils.drawableToBitmapWithConfig(localDrawable, localContext, true);
    }
    catch (OutOfMemoryError localOutOfMemoryError)
    {
      // not enough memory: no bitmap
    }
    if (localBitmap == null)
      return null;
    AppContext.app.postRunnable(new IconReadyTask(this, this.context, localBitmap));
    this.owner.suppressed = true;
    return null;
  }
}
