/*
 * Receives the cropped image bytes from the wallpaper crop screen, decodes them into a bitmap
 * using the picker's crop options, and hands both the bitmap and the raw bytes to the picker's
 * wallpaper manager to apply.
 */
package app.launcher;

import android.graphics.Bitmap;

import com.evvavo.launcher.framework.activity.wallpaper.picker.WallpaperCropActivity;
import com.evvavo.launcher.framework.activity.wallpaper.picker.WallpaperPickerActivity;

public class CropCallbackImpl implements WallpaperCropActivity.CropCallback {
    private final WallpaperPickerActivity activity;
    final WallpaperPickerActivity.WallpaperSelector listener;

    public CropCallbackImpl(WallpaperPickerActivity.WallpaperSelector wallpaperSelector, WallpaperPickerActivity wallpaperPickerActivity) {
        this.listener = wallpaperSelector;
        this.activity = wallpaperPickerActivity;
    }

    public void onCropped(byte[] imageBytes) {
        Bitmap bitmap = WallpaperPickerActivity.decodeCropped(WallpaperPickerActivity.getCropOptions(this.activity.getResources()), null, null, imageBytes, null, 0, 0, true);
        this.activity.getWallpaperManager().applyWallpaper(bitmap, imageBytes);
    }
}
