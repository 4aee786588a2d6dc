package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;
import android.widget.ListAdapter;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.theme.HSThemeManager;

import java.io.File;
import java.io.FileOutputStream;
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
import app.launcher.HomeScreen;
import app.launcher.TouchLayer;

/**
 * The picker's themes tab on the home screen, with the drawer off as it starts: it lists the
 * installed icon pack and applies the one picked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class PickerThemesTabTest {
    private static final String PACK = "org.example.iconpack";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void themesTabListsThePackAndAppliesIt() throws Exception {
        installPack();
        HomeTapLaunchTest.skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        HomeScreen home = launcher.getScene().getMainScreen();
        LauncherStart.tapShortcut(launcher, "action_effect");
        LauncherStart.frame(launcher);

        TouchLayer tab = EditModeTest.find(home.getSecondaryPanel().getIconGrid(), "home_menur_themes");
        tab.getOnClickListener().dispatch(tab, null);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter entries = list.getListView().getAdapter();

        assertEquals(2, entries.getCount());
        assertEquals(PACK, entries.getItem(1));
        shadowOf(list).clickOnItem(1);
        LauncherStart.awaitModel();
        for (int i = 0; i < 10; i++) {
            LauncherStart.frame(launcher);
        }
        assertEquals(PACK, AppContextHolder.getInstance().getThemeManager().getCurrentTheme().getPackageName());
        LauncherStart.finish(launcher);
    }

    /** An icon pack mapping no app: an empty appfilter.xml and drawable.xml in its assets. */
    private void installPack() throws Exception {
        File apk = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String name : new String[] { "assets/appfilter.xml", "assets/drawable.xml" }) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write("<resources/>".getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Resources own = RuntimeEnvironment.getApplication().getResources();
        PackageInfo info = new PackageInfo();
        info.packageName = PACK;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACK;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        ComponentName main = new ComponentName(PACK, PACK + ".Main");
        packages.addActivityIfNotPresent(main).nonLocalizedLabel = PACK;
        packages.addIntentFilterForActivity(main, new IntentFilter(HSThemeManager.ICON_PACK_ACTION));
        ShadowPackageManager.resources.put(PACK, new Resources(assets, own.getDisplayMetrics(), own.getConfiguration()));
    }
}
