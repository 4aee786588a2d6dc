package com.evvavo.launcher.framework.activity.wallpaper.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.LinearLayout;

// Brings the test-only WallpaperDescription stand-in into the compile (see its comment).
import android.app.wallpaper.WallpaperDescription;
import app.launcher.WallpaperThumb;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWallpaperManager;

/**
 * The picker's strip: a pick-image tile, the three built-in wallpapers, then the saved ones. On a
 * 360x640 screen the wallpaper is two screens wide: 720x640.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class WallpaperPickerActivityTest {

    private static Bitmap systemWallpaper() {
        ShadowWallpaperManager shadow = Shadow.extract(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()));
        return shadow.getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(WallpaperCropActivity.getPreferencesName(), 0);
    }

    private static Uri imageFile(int width, int height) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(image);
    }

    @Test
    public void theSystemSetWallpaperActionOpensThePicker() {
        Intent setWallpaper = new Intent(Intent.ACTION_SET_WALLPAPER);
        assertEquals(WallpaperPickerActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(setWallpaper, 0).activityInfo.name);
    }

    @Test
    public void listsTheBuiltInWallpapers() {
        WallpaperPickerActivity activity = Robolectric.setupActivity(WallpaperPickerActivity.class);
        LinearLayout list = WallpaperPickerActivity.getWallpaperList(activity);
        assertEquals(4, list.getChildCount());
        assertTrue(list.getChildAt(0).isSelected());
    }

    @Test
    public void choosingABuiltInWallpaperCropsAndSetsIt() {
        WallpaperPickerActivity activity = Robolectric.setupActivity(WallpaperPickerActivity.class);
        WallpaperPickerActivity.getWallpaperList(activity).getChildAt(1).performClick();
        Bitmap wallpaper = systemWallpaper();
        assertNotNull(wallpaper);
        assertEquals(720, wallpaper.getWidth());
        assertEquals(640, wallpaper.getHeight());
        assertEquals(720, prefs().getInt("wallpaper.width", 0));
        assertEquals(640, prefs().getInt("wallpaper.height", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPickedImageIsSetAndSaved() throws Exception {
        Uri image = imageFile(300, 200);
        WallpaperPickerActivity activity = Robolectric.setupActivity(WallpaperPickerActivity.class);
        LinearLayout list = WallpaperPickerActivity.getWallpaperList(activity);
        list.getChildAt(0).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(5, list.getChildCount());

        list.getChildAt(4).performClick();
        assertEquals(720, systemWallpaper().getWidth());
        assertEquals(1, activity.getWallpaperManager().list().length);
    }

    @Test
    public void theCropScreenSetsTheAttachedImage() throws Exception {
        Intent attach = new Intent(Intent.ACTION_ATTACH_DATA).setData(imageFile(200, 300));
        WallpaperCropActivity activity = Robolectric.buildActivity(WallpaperCropActivity.class, attach).setup().get();
        activity.findViewById(com.evvavo.launcher.venus.R.id.set_wallpaper_button).performClick();
        assertEquals(640, systemWallpaper().getHeight());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletesTheCheckedSavedWallpapers() {
        WallpaperPickerActivity.SavedWallpapers saved =
                new WallpaperPickerActivity.SavedWallpapers(RuntimeEnvironment.getApplication());
        saved.applyWallpaper(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), new byte[] { 1, 2, 3 });
        WallpaperPickerActivity activity = Robolectric.setupActivity(WallpaperPickerActivity.class);
        LinearLayout list = WallpaperPickerActivity.getWallpaperList(activity);
        assertEquals(5, list.getChildCount());

        WallpaperThumb savedThumb = (WallpaperThumb) list.getChildAt(4);
        savedThumb.performLongClick();
        assertTrue(savedThumb.isChecked());
        // The built-in wallpapers cannot be checked.
        list.getChildAt(1).performClick();
        assertFalse(((WallpaperThumb) list.getChildAt(1)).isChecked());

        assertTrue(activity.getWindow().getDecorView().findViewById(com.evvavo.launcher.venus.R.id.menu_delete).performClick());
        assertEquals(4, list.getChildCount());
        assertEquals(0, saved.list().length);
    }
}
