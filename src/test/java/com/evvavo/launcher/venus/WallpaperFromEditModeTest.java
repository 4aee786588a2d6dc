package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.activity.wallpaper.picker.WallpaperCropActivity;
import com.evvavo.launcher.framework.activity.wallpaper.picker.WallpaperPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.io.File;
import java.util.ArrayList;

import app.launcher.Node;
import app.launcher.PickerMenuLayer;
import app.launcher.ViewItem;

/**
 * The wallpaper picker from the home edit mode: the panel's wallpapers tab offers the choose
 * entry, which asks the system for a set-wallpaper screen; the launcher's own picker answers, and
 * the wallpaper chosen there becomes the device's, sized as the launcher saved it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class WallpaperFromEditModeTest {

    private static void viewItems(Node node, ArrayList<ViewItem> found) {
        if (node instanceof ViewItem) {
            found.add((ViewItem) node);
        } else if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                viewItems(child, found);
            }
        }
    }

    /** Taps the choose entry of the panel's wallpapers tab; returns the set-wallpaper intent asked for. */
    private static Intent chooseWallpaper(HSLauncher launcher) {
        PickerMenuLayer panel = launcher.getScene().getMainScreen().getSecondaryPanel();
        EditModeTest.tap(EditModeTest.find(panel.getIconGrid(), "home_menu_wallpapers"));
        EditModeTest.frames(launcher, 300);
        // The current wallpaper, then the choose entry.
        ArrayList<ViewItem> entries = new ArrayList<ViewItem>();
        viewItems(panel, entries);
        assertEquals(2, entries.size());
        EditModeTest.tap(entries.get(1));

        Intent chooser = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setWallpaper = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SET_WALLPAPER, setWallpaper.getAction());
        assertEquals(WallpaperPickerActivity.class.getName(),
                launcher.getPackageManager().resolveActivity(setWallpaper, 0).activityInfo.name);
        return setWallpaper;
    }

    @Test
    public void theChooseEntryOpensThePickerWhichSetsTheWallpaper() {
        HSLauncher launcher = EditModeTest.inEditMode();
        Intent setWallpaper = chooseWallpaper(launcher);

        WallpaperPickerActivity picker = Robolectric.buildActivity(WallpaperPickerActivity.class, setWallpaper).setup().get();
        // The first built-in wallpaper, after the pick-image tile.
        WallpaperPickerActivity.getWallpaperList(picker).getChildAt(1).performClick();
        ShadowWallpaperManager system = Shadow.extract(WallpaperManager.getInstance(launcher));
        Bitmap wallpaper = system.getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(wallpaper);
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
                WallpaperCropActivity.getPreferencesName(), 0);
        assertEquals(prefs.getInt("wallpaper.width", 0), wallpaper.getWidth());
        assertEquals(prefs.getInt("wallpaper.height", 0), wallpaper.getHeight());
        assertTrue(picker.isFinishing());
        LauncherStart.finish(launcher);
    }

    @Test
    public void theStripListsTheSavedWallpapersWhichCanBeDeleted() {
        HSLauncher launcher = EditModeTest.inEditMode();
        Intent setWallpaper = chooseWallpaper(launcher);
        WallpaperPickerActivity first = Robolectric.buildActivity(WallpaperPickerActivity.class, setWallpaper).setup().get();
        first.getWallpaperManager().applyWallpaper(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), new byte[] { 1, 2, 3 });

        WallpaperPickerActivity picker = Robolectric.buildActivity(WallpaperPickerActivity.class, setWallpaper).setup().get();
        LinearLayout strip = WallpaperPickerActivity.getWallpaperList(picker);
        // The pick-image tile, the three built-in wallpapers, the saved one.
        assertEquals(5, strip.getChildCount());
        strip.getChildAt(4).performLongClick();
        assertTrue(picker.getWindow().getDecorView().findViewById(R.id.menu_delete).performClick());
        assertEquals(4, strip.getChildCount());
        assertEquals(0, new File(picker.getFilesDir(), "saved_wallpapers").list().length);
        LauncherStart.finish(launcher);
    }
}
