package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.launcher.FavoritesContract;

/**
 * Apps installed, changed, uninstalled or taken out with their storage while the launcher runs: the
 * package broadcasts reach the model the launcher registered, and the home screen, its folders and
 * the drawer follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class PackageChangeTest {

    private static void broadcast(HSLauncher launcher, String action, String packageName) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action, Uri.parse("package:" + packageName)));
        for (int i = 0; i < 30; i++) {
            LauncherStart.frame(launcher);
        }
    }

    /** What the drawer's pages show. */
    private static String drawer(HSLauncher launcher) {
        return LauncherStart.describe(launcher).split("Drawer page 1:")[1];
    }

    @Test
    public void anInstalledAppAppearsAndAnUninstalledOneLeaves() {
        // The drawer, turned on in its settings and opened by its button, follows each change with the home pages.
        HSLauncher launcher = DrawerSettingsTest.switchDrawer(DragDropTest.start());
        LauncherStart.tapShortcut(launcher, "drawer_button");
        HomeTapLaunchTest.frames(launcher, 80);
        assertTrue(drawer(launcher).contains("Notes"));

        LauncherStart.install("com.example.weather/.ForecastActivity:Forecast");
        broadcast(launcher, Intent.ACTION_PACKAGE_ADDED, "com.example.weather");
        assertTrue(LauncherStart.describe(launcher), LauncherStart.describe(launcher).contains("Forecast"));

        shadowOf(launcher.getPackageManager()).deletePackage("com.example.notes");
        broadcast(launcher, Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
        assertFalse(LauncherStart.describe(launcher), LauncherStart.describe(launcher).contains("Notes"));

        // An app whose launcher activity is turned off leaves too.
        launcher.getPackageManager().setComponentEnabledSetting(
                ComponentName.unflattenFromString("com.android.deskclock/.DeskClock"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        broadcast(launcher, Intent.ACTION_PACKAGE_CHANGED, "com.android.deskclock");
        assertFalse(LauncherStart.describe(launcher), LauncherStart.describe(launcher).contains("Clock"));

        // An app whose label changes takes it on the home page, in its folder and in the drawer.
        LauncherStart.install("com.android.camera2/com.android.camera.CameraLauncher:Snapshot");
        broadcast(launcher, Intent.ACTION_PACKAGE_CHANGED, "com.android.camera2");
        String shown = LauncherStart.describe(launcher);
        assertTrue(shown, shown.contains("Snapshot at 0,3") && shown.contains("folder of Snapshot")
                && drawer(launcher).contains("Snapshot") && !shown.contains("Camera"));

        // Two travel apps in a row: the first starts the Travel folder, the second joins it.
        LauncherStart.install("com.example.maps/.MapActivity:Maps");
        broadcast(launcher, Intent.ACTION_PACKAGE_ADDED, "com.example.maps");
        LauncherStart.install("com.example.hotels/.BookActivity:Hotels");
        broadcast(launcher, Intent.ACTION_PACKAGE_ADDED, "com.example.hotels");
        shown = LauncherStart.describe(launcher);
        assertTrue(shown, shown.contains("folder of Maps Hotels") && drawer(launcher).contains("Hotels"));
        LauncherStart.finish(launcher);
    }

    @Test
    public void anAppOnUnmountedStorageKeepsItsSavedPlace() {
        // The card holding Notes is taken out: Notes leaves its folder on the screen, but stays saved there.
        HSLauncher launcher = DragDropTest.start();
        shadowOf(launcher.getPackageManager()).deletePackage("com.example.notes");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE)
                .putExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST, new String[] {"com.example.notes"}));
        for (int i = 0; i < 30; i++) {
            LauncherStart.frame(launcher);
        }
        LauncherStart.awaitModel();

        assertFalse(LauncherStart.describe(launcher), LauncherStart.describe(launcher).contains("folder of Notes"));
        Cursor saved = launcher.getContentResolver().query(FavoritesContract.Favorites.NO_NOTIFY_URI,
                new String[] {"container"}, "title = ?", new String[] {"Notes"}, null);
        assertEquals(1, saved.getCount());
        saved.close();
        LauncherStart.finish(launcher);
    }
}
