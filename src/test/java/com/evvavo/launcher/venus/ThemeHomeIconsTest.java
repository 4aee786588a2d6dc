package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ListAdapter;

import com.badlogic.gdx.graphics.Pixmap;
import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.theme.HSThemeManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import app.launcher.AppContextHolder;
import app.launcher.FolderItemInfo;
import app.launcher.ItemInfoNode;

/**
 * Themes picked from the launcher's theme menu: with a theme of the launcher's own format the home
 * screen draws Calendar with the theme's icon and the theme's wallpaper is set, and with its own
 * icon again once the default is picked; the menu lists the theme and an icon pack, and with the
 * pack the mapped Calendar and the unmapped Clock are both drawn anew; a pack whose appfilter.xml
 * cannot be read is not applied.
 * (Robolectric's bitmaps keep no decoded pixels, so the theme's icon reads unlike the app's own.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class ThemeHomeIconsTest {
    private static final String THEME = "com.evvavo.launcher.themepack.green";
    private static final String PACK = "org.example.iconpack";
    private static final String APPFILTER = "<resources><iconback img1=\"back\"/><iconmask img1=\"mask\"/>"
            + "<item component=\"ComponentInfo{com.android.calendar/com.android.calendar.AllInOneActivity}\""
            + " drawable=\"calendar\"/></resources>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void themeChangesTheHomeIconsUntilTheDefaultComesBack() throws Exception {
        installTheme();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        int own = centre(icon(launcher, "Calendar"));
        WallpaperManager wallpapers = WallpaperManager.getInstance(launcher);
        assertNull(shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM));

        pickTheme(launcher, 1);
        assertNotEquals(own, centre(icon(launcher, "Calendar")));
        assertNotNull(wallpaper());

        pickTheme(launcher, 0);
        assertEquals(own, centre(icon(launcher, "Calendar")));
        LauncherStart.finish(launcher);
    }

    @Test
    public void iconPackGivesMappedAndOtherHomeIconsItsLook() throws Exception {
        installTheme();
        installPack(APPFILTER);
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        int calendar = centre(icon(launcher, "Calendar"));
        int clock = centre(icon(launcher, "Clock"));
        launcher.getLauncherMenu().showThemes();
        shadowOf(Looper.getMainLooper()).idle();
        ListAdapter entries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        assertEquals(3, entries.getCount());
        assertEquals(THEME, entries.getItem(1));
        assertEquals(PACK, entries.getItem(2));

        pickTheme(launcher, 2);

        // Calendar gets the pack's icon, Clock its own on the pack's back under its mask.
        assertNotEquals(calendar, centre(icon(launcher, "Calendar")));
        assertNotEquals(clock, centre(icon(launcher, "Clock")));
        LauncherStart.finish(launcher);
    }

    @Test
    public void packWithBrokenAppfilterLeavesTheHomeIcons() throws Exception {
        installPack(APPFILTER.substring(0, APPFILTER.length() - 5));
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        int calendar = centre(icon(launcher, "Calendar"));

        pickTheme(launcher, 1);

        assertNull(AppContextHolder.getInstance().getThemeManager().getCurrentTheme());
        assertEquals(calendar, centre(icon(launcher, "Calendar")));
        LauncherStart.finish(launcher);
    }

    /** Picks entry which of the launcher's theme menu, then lets the model reload and the scene bind. */
    private static void pickTheme(HSLauncher launcher, int which) {
        launcher.getLauncherMenu().showThemes();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        for (int i = 0; i < 3; i++) {
            LauncherStart.awaitModel();
            for (int f = 0; f < 10; f++) {
                LauncherStart.frame(launcher);
            }
        }
    }

    /** The system wallpaper once the theme's background task has set it, or null after 5 s. */
    private static Bitmap wallpaper() throws InterruptedException {
        WallpaperManager wallpapers = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 50 && shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) == null; i++) {
            Thread.sleep(100);
        }
        return shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
    }

    /** The icon of the app's view titled title on the home pages. */
    private static Pixmap icon(HSLauncher launcher, String title) {
        for (ItemInfoNode view : LauncherStart.itemViews(launcher.getScene().getMainScreen().getHomePages(),
                new ArrayList<ItemInfoNode>())) {
            if (title.equals(view.getItemInfo().title)) {
                return ((FolderItemInfo) view.getItemInfo()).getIconPixmap();
            }
        }
        throw new AssertionError("no " + title + " on the home pages:\n" + LauncherStart.describe(launcher));
    }

    /** The RGBA colour in the middle of icon. */
    private static int centre(Pixmap icon) {
        return icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2);
    }

    /**
     * An icon pack with appfilter (APPFILTER maps Calendar, with a back and a mask) and drawable.xml
     * in its assets, its drawables plain squares.
     */
    private void installPack(String appfilter) throws Exception {
        File apk = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/appfilter.xml"));
            zip.write(appfilter.getBytes("UTF-8"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/drawable.xml"));
            zip.write("<resources><item drawable=\"calendar\"/></resources>".getBytes("UTF-8"));
            zip.closeEntry();
        }
        final List<String> names = Arrays.asList("calendar", "back", "mask");
        final int[] colors = {Color.GREEN, Color.MAGENTA, Color.BLACK};
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Resources own = RuntimeEnvironment.getApplication().getResources();
        install(PACK, new IntentFilter(HSThemeManager.ICON_PACK_ACTION),
                new Resources(assets, own.getDisplayMetrics(), own.getConfiguration()) {
                    @Override
                    public int getIdentifier(String name, String type, String packageName) {
                        return type.equals("drawable") && names.contains(name) ? 0x7f020001 + names.indexOf(name) : 0;
                    }

                    @Override
                    public Drawable getDrawable(int id, Resources.Theme theme) {
                        Bitmap square = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
                        square.eraseColor(colors[id - 0x7f020001]);
                        return new BitmapDrawable(this, square);
                    }
                });
    }

    /** A theme package whose packed theme (320.amr in its assets) has a green icon for Calendar and a wallpaper. */
    private void installTheme() throws Exception {
        Bitmap square = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        square.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        square.compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteArrayOutputStream packed = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(packed)) {
            zip.putNextEntry(new ZipEntry(
                    "app_icon/drawable/com_android_calendar_com_android_calendar_allinoneactivity.png"));
            zip.write(png.toByteArray());
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("wallpaper/drawable/wallpaper.png"));
            zip.write(png.toByteArray());
            zip.closeEntry();
        }
        File apk = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/customize_theme.properties"));
            zip.write("ver=1\n".getBytes("UTF-8"));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("assets/320.amr"));
            zip.write(packed.toByteArray());
            zip.closeEntry();
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Resources own = RuntimeEnvironment.getApplication().getResources();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        install(THEME, filter, new Resources(assets, own.getDisplayMetrics(), own.getConfiguration()));
    }

    /** Installs packageName with one activity answering filter; res are its resources. */
    private static void install(String packageName, IntentFilter filter, Resources res) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main).nonLocalizedLabel = packageName;
        packages.addIntentFilterForActivity(main, filter);
        ShadowPackageManager.resources.put(packageName, res);
    }
}
