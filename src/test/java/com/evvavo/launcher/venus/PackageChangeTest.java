package com.evvavo.launcher.venus;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Apps installed and uninstalled while the launcher runs: the package broadcasts reach the model
 * the launcher registered, and the home screen follows.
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

    @Test
    public void anInstalledAppAppearsAndAnUninstalledOneLeaves() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        assertTrue(LauncherStart.describe(launcher).contains("Notes"));

        LauncherStart.install("com.example.weather/.ForecastActivity:Forecast");
        broadcast(launcher, Intent.ACTION_PACKAGE_ADDED, "com.example.weather");
        assertTrue(LauncherStart.describe(launcher), LauncherStart.describe(launcher).contains("Forecast"));

        shadowOf(launcher.getPackageManager()).removePackage("com.example.notes");
        broadcast(launcher, Intent.ACTION_PACKAGE_REMOVED, "com.example.notes");
        assertFalse(LauncherStart.describe(launcher), LauncherStart.describe(launcher).contains("Notes"));

        // An app whose launcher activity is turned off leaves too.
        launcher.getPackageManager().setComponentEnabledSetting(
                ComponentName.unflattenFromString("com.android.deskclock/.DeskClock"),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        broadcast(launcher, Intent.ACTION_PACKAGE_CHANGED, "com.android.deskclock");
        assertFalse(LauncherStart.describe(launcher), LauncherStart.describe(launcher).contains("Clock"));
        LauncherStart.finish(launcher);
    }
}
