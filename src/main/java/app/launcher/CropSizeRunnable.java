/*
 * Same flow as the point-based task, but width and height are captured as plain ints, so later
 * changes by the caller cannot alter them.
 */
package app.launcher;

import android.app.Activity;

import com.evvavo.launcher.framework.activity.wallpaper.picker.WallpaperCropActivity;

public class CropSizeRunnable implements Runnable {
    
    final WallpaperCropActivity activity;
    private final int width;
    private final int height;
    private final boolean finishAfter;
    public CropSizeRunnable(WallpaperCropActivity cropActivity, int newWidth, int newHeight, boolean finishWhenDone)
    {
        activity = cropActivity;
        width = newWidth;
        height = newHeight;
        finishAfter = finishWhenDone;
    }
    
    @Override
    public void run()
    {
        activity.updateWallpaperDimensions(width, height);
        if(finishAfter)
        {
            // The result is set before finish so the caller receives RESULT_OK.
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
