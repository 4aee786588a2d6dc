package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
// Brings the test-only WallpaperDescription stand-in into the compile (see its comment).
import android.app.wallpaper.WallpaperDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ListAdapter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.theme.HSThemeManager;
import com.evvavo.launcher.venus.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * Icon packs and the launcher's own themes, installed on the device and applied through the theme
 * list: the icon cache then draws every app with the chosen theme.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IconThemesTest {
    private static final int SIZE = 48;
    private static final String PACK = "org.example.iconpack";
    private static final String THEME = "com.evvavo.launcher.themepack.green";
    private static final ComponentName MAPPED = new ComponentName("org.example.mail", "org.example.mail.Main");
    private static final ComponentName UNMAPPED = new ComponentName("org.example.notes", "org.example.notes.Main");
    private static final String APPFILTER = "<resources>"
            + "<iconback img1=\"back\"/><iconmask img1=\"mask\"/>"
            + "<item component=\"ComponentInfo{org.example.mail/org.example.mail.Main}\" drawable=\"mail\"/>"
            + "</resources>";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Context context;
    private HSThemeManager manager;

    @Before
    public void setUp() {
        GdxNativesLoader.load();
        context = RuntimeEnvironment.getApplication();
        Gdx.files = AppContext.files = new AssetFileResolver(context.getAssets(), "");
        LauncherUtils.setIconSize(SIZE, 160);
        AppConfig.getInstance().put("icon_size", SIZE);
        AppContextHolder.init(context);
        new AppContextHolder();
        manager = AppContextHolder.getInstance().getThemeManager();
    }

    @After
    public void tearDown() {
        AppContextHolder.release();
        ShadowPackageManager.resources.clear();
    }

    @Test
    public void iconPackGivesMappedAppsItsIconAndFramesTheRest() throws Exception {
        install(PACK, new IntentFilter(HSThemeManager.ICON_PACK_ACTION), packResources(APPFILTER));
        ResolveInfo pack = manager.getIconPacks(null).get(0);

        assertEquals(PACK, pack.activityInfo.packageName);
        assertTrue(manager.applyTheme(pack));
        waitForModel();

        assertEquals(Color.GREEN, iconColor(MAPPED));
        // The mask cuts the app's own icon away and the back shows in its place.
        assertEquals(Color.MAGENTA, iconColor(UNMAPPED));

        // The next start reads the same pack again.
        AppContextHolder.release();
        new AppContextHolder();
        assertEquals(PACK, AppContextHolder.getInstance().getThemeManager().getCurrentTheme().getPackageName());
    }

    @Test
    public void packWithBrokenAppfilterIsNotApplied() throws Exception {
        install(PACK, new IntentFilter(HSThemeManager.ICON_PACK_ACTION),
                packResources(APPFILTER.substring(0, APPFILTER.length() - 5)));

        assertFalse(manager.applyTheme(manager.getIconPacks(null).get(0)));
        assertNull(manager.getCurrentTheme());

        // Nor is one whose scale is not a number.
        ShadowPackageManager.resources.put(PACK,
                packResources(APPFILTER.replace("<resources>", "<resources><scale factor=\"large\"/>")));
        assertFalse(manager.applyTheme(manager.getIconPacks(null).get(0)));
        assertNull(manager.getCurrentTheme());
    }

    @Test
    public void themeChangesIconsAndWallpaperUntilTheDefaultComesBack() throws Exception {
        install(THEME, launcherFilter(), themeResources());
        int defaultColor = iconColor(MAPPED);
        List<ResolveInfo> themes = manager.getThemes();
        ResolveInfo theme = themes.get(0);

        assertEquals(1, themes.size());
        assertEquals(THEME, theme.activityInfo.packageName);
        assertTrue(manager.applyTheme(theme));
        waitForModel();
        assertEquals(Color.GREEN, iconColor(MAPPED));
        assertEquals(Color.YELLOW, wallpaper().getPixel(1, 1));

        assertTrue(manager.applyTheme(null));
        waitForModel();
        assertNull(manager.getCurrentTheme());
        assertEquals(defaultColor, iconColor(MAPPED));
    }

    @Test
    public void themeListShowsThemesAndPacksAndAppliesTheChoice() throws Exception {
        install(PACK, new IntentFilter(HSThemeManager.ICON_PACK_ACTION), packResources(APPFILTER));
        install(THEME, launcherFilter(), themeResources());
        ThemeResources.init(context, null);
        Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();

        new MenuOverlay(launcher).showThemes();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter entries = list.getListView().getAdapter();

        assertEquals(3, entries.getCount());
        assertEquals(context.getString(R.string.theme_default), entries.getItem(0));
        assertEquals(THEME, entries.getItem(1));
        assertEquals(PACK, entries.getItem(2));
        shadowOf(list).clickOnItem(2);
        waitForModel();
        assertEquals(PACK, manager.getCurrentTheme().getPackageName());
    }

    /** The colour in the middle of the app's icon as the icon cache draws it. */
    private static int iconColor(ComponentName component) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = component.getPackageName();
        info.activityInfo.name = component.getClassName();
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = component.getPackageName();
        Pixmap icon = AppContextHolder.getInstance().getIconCache().getComponentIcon(component, info, null, null);
        int rgba = icon.getPixel(SIZE / 2, SIZE / 2);
        return Color.argb(rgba & 0xff, rgba >>> 24, (rgba >> 16) & 0xff, (rgba >> 8) & 0xff);
    }

    private static void waitForModel() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        HSModel.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** The system wallpaper, once the theme's background task has set it. */
    private static Bitmap wallpaper() throws InterruptedException {
        WallpaperManager wallpapers = WallpaperManager.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 50 && shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM) == null; i++) {
            Thread.sleep(100);
        }
        Bitmap bitmap = shadowOf(wallpapers).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertNotNull(bitmap);
        return bitmap;
    }

    private static IntentFilter launcherFilter() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        return filter;
    }

    /** Installs packageName with one activity answering filter; res are its resources. */
    private void install(String packageName, IntentFilter filter, Resources res) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager packages = shadowOf(context.getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packages.addActivityIfNotPresent(main).nonLocalizedLabel = packageName;
        packages.addIntentFilterForActivity(main, filter);
        ShadowPackageManager.resources.put(packageName, res);
    }

    /** An icon pack: appfilter.xml and drawable.xml in its assets, its drawables plain squares. */
    private Resources packResources(String appfilter) throws Exception {
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        files.put("assets/appfilter.xml", appfilter.getBytes("UTF-8"));
        files.put("assets/drawable.xml", "<resources><item drawable=\"mail\"/></resources>".getBytes("UTF-8"));
        final List<String> names = Arrays.asList("mail", "back", "mask");
        // Colours that read the same with red and blue swapped: the host keeps bitmaps in BGRA order
        // where a device keeps RGBA.
        final int[] colors = {Color.GREEN, Color.MAGENTA, Color.BLACK};
        Resources own = context.getResources();
        return new Resources(assets(files), own.getDisplayMetrics(), own.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String type, String packageName) {
                return type.equals("drawable") && names.contains(name) ? 0x7f020001 + names.indexOf(name) : 0;
            }

            @Override
            public Drawable getDrawable(int id, Resources.Theme theme) {
                return new BitmapDrawable(this, square(colors[id - 0x7f020001]));
            }
        };
    }

    /**
     * A theme of the launcher's format: its properties and the packed theme (an icon for MAPPED and
     * a wallpaper) in its assets.
     */
    private Resources themeResources() throws Exception {
        Map<String, byte[]> packed = new LinkedHashMap<String, byte[]>();
        packed.put("app_icon/drawable/org_example_mail_org_example_mail_main.png", png(Color.GREEN));
        packed.put("wallpaper/drawable/wallpaper.png", png(Color.YELLOW));
        Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
        files.put("assets/customize_theme.properties", "ver=1\n".getBytes("UTF-8"));
        files.put("assets/320.amr", zip(packed));
        Resources own = context.getResources();
        return new Resources(assets(files), own.getDisplayMetrics(), own.getConfiguration());
    }

    private AssetManager assets(Map<String, byte[]> files) throws Exception {
        File apk = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(zip(files));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        return assets;
    }

    private static byte[] zip(Map<String, byte[]> files) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static Bitmap square(int color) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static byte[] png(int color) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        square(color).compress(Bitmap.CompressFormat.PNG, 100, bytes);
        return bytes.toByteArray();
    }
}
