/*
 * Resets the crop activity's wallpaper dimensions to zero by zero and, when asked at construction,
 * ends the activity with a success result.
 */
package app.launcher;

import android.app.Activity;

import com.evvavo.launcher.framework.activity.wallpaper.picker.WallpaperCropActivity;

public class CropFinishRunnable implements Runnable {
    
    final WallpaperCropActivity activity;
    private final boolean finishAfter;
    public CropFinishRunnable(WallpaperCropActivity cropActivity, boolean finishWhenDone)
    {
        activity = cropActivity;
        finishAfter = finishWhenDone;
    }
    
    @Override
    public void run()
    {
        // Zero width and height are passed here, unlike the sized tasks that forward real
        // dimensions.
        activity.updateWallpaperDimensions(0, 0);
        if(finishAfter)
        {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
