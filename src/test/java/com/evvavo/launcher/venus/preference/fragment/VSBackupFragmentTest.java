package com.evvavo.launcher.venus.preference.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceActivity;

import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.VSLauncher;
import com.evvavo.launcher.venus.settings.VSSettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.launcher.AppConfig;
import app.launcher.AppContext;
import app.launcher.LauncherSettings;
import app.launcher.WeakContextHost;

@RunWith(RobolectricTestRunner.class)
public class VSBackupFragmentTest {

    private VSBackupFragment fragment;

    @Before
    public void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The copies run in AsyncTasks; here they run at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        VSLauncher launcher = Robolectric.buildActivity(VSLauncher.class).get();
        AppContext.contextHolder = new WeakContextHost(launcher);
        for (File file : listBackups(VSBackupFile.ExternalBackupSharedPreference)) {
            file.delete();
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VSSettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, VSBackupFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        ActivityController<VSSettingsActivity> controller =
                Robolectric.buildActivity(VSSettingsActivity.class, intent).setup();
        fragment = (VSBackupFragment) controller.get().getFragmentManager().getFragments().get(0);
    }

    @After
    public void tearDown() {
        AppConfig.releaseInstance();
    }

    private static File[] listBackups(String dir) {
        File[] files = new File(dir).listFiles();
        return files != null ? files : new File[0];
    }

    private void click(String key) {
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), fragment.findPreference(key));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void exportedSettingsComeBackOnImport() {
        LauncherSettings.setHomeCellNumX(5);
        click("key_xml_export");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LauncherSettings.setHomeCellNumX(3);

        click("key_xml_import");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, LauncherSettings.getHomeCellNumX());
        assertEquals(Boolean.TRUE, AppConfig.getInstance().get("create_state"));
    }

    @Test
    public void importWithoutBackupSaysSo() {
        click("key_xml_import");

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.xml_file_not_found),
                ShadowToast.getTextOfLatestToast());
    }
}
