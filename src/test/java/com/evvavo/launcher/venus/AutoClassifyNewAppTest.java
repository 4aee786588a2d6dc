package com.evvavo.launcher.venus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

import app.launcher.AppContextHolder;
import app.launcher.AppInfo;
import app.launcher.AssortFolderManager;
import app.launcher.FolderItemInfo;
import app.launcher.LoadCallback;
import app.launcher.PackageQuery;

/**
 * With the apps sorted into folders, an app installed later goes into the folder of its category.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class AutoClassifyNewAppTest {

    @Test
    public void aNewAppGoesIntoTheFolderOfItsCategory() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        AssortFolderManager.getInstance().startScan();
        AutoClassifyTest.runSdkRequest(launcher, "com.evvavo.sdk.SMARTGROUP_ALL");
        // Off line, the category comes from the shipped list.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);

        LauncherStart.install("com.google.android.apps.photos/.Home:Google Photos");
        ResolveInfo installed = PackageQuery.queryPackage(launcher, "com.google.android.apps.photos").get(0);
        FolderItemInfo item = new FolderItemInfo(new AppInfo(launcher.getPackageManager(), installed,
                AppContextHolder.getInstance().getIconCache(), null, null));
        launcher.loadItemIcon(item, LoadCallback.getInstance());
        AssortFolderManager.getInstance().savePackage(item);
        AutoClassifyTest.runSdkRequest(launcher, "com.evvavo.sdk.SMARTGROUP_FOLDER");

        HashMap<String, String> folders = AutoClassifyTest.folders(launcher, new ArrayList<String>());
        assertTrue(folders.toString(), folders.get("Photos").contains("Google Photos"));
        LauncherStart.finish(launcher);
    }
}
