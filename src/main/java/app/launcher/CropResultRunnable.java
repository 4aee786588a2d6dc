/*
 * Forwards a stored point's x and y as wallpaper dimensions to the crop activity, then optionally
 * finishes it with RESULT_OK.
 */
package app.launcher;

import android.app.Activity;
import android.graphics.Point;

import com.evvavo.launcher.framework.activity.wallpaper.picker.WallpaperCropActivity;

public class CropResultRunnable implements Runnable {
    
    final WallpaperCropActivity activity;
    private final Point point;
    private final boolean finishAfter;
    public CropResultRunnable(WallpaperCropActivity cropActivity, Point size, boolean finishWhenDone)
    {
        activity = cropActivity;
        point = size;
        finishAfter = finishWhenDone;
    }
    
    @Override
    public void run()
    {
        // The point is read when the task runs, not when it is built, so changes the caller makes
        // to it in between are what get applied.
        activity.updateWallpaperDimensions(point.x, point.y);
        if(finishAfter)
        {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
