/*
 * Click handler that asks the crop activity to crop the image at the stored URI and set it as
 * wallpaper; the clicked view is ignored.
 */
package app.launcher;

import android.net.Uri;
import android.view.View;

import com.evvavo.launcher.framework.activity.wallpaper.picker.WallpaperCropActivity;

public class CropClickListener implements android.view.View.OnClickListener {
    
    final WallpaperCropActivity activity;
    private final Uri uri;
    
    public CropClickListener(WallpaperCropActivity cropActivity, Uri imageUri) {
        activity = cropActivity;
        uri = imageUri;
    }

    @Override
    public void onClick(View view) {
        activity.cropImageAndSetWallpaper(uri, null, true);
    }
}
