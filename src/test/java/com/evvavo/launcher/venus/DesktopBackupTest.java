package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.HSProvider;
import com.evvavo.launcher.venus.preference.fragment.VSBackupFile;
import com.evvavo.launcher.venus.preference.fragment.VSBackupFragment;
import com.evvavo.launcher.venus.settings.VSSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import app.launcher.AppConfig;
import app.launcher.CellLayout2;
import app.launcher.ItemInfo2;
import app.launcher.ItemInfoNode;
import app.launcher.LauncherSettings;
import app.launcher.Workspace3;

/**
 * The backups from the started launcher, on the device's external storage: a desktop or the
 * settings exported under a name come back, after the launcher's restart, when imported; a
 * long-pressed backup is deleted; an import without a backup says so; a reset of the settings or
 * of the desktop gives the next start the defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class DesktopBackupTest {

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The backup reads the app's files where a device keeps them, /data/data/<package>.
        Application app = RuntimeEnvironment.getApplication();
        File device = new File(Environment.getDataDirectory(), "data/" + app.getPackageName());
        device.getParentFile().mkdirs();
        Files.deleteIfExists(device.toPath());
        Files.createSymbolicLink(device.toPath(), app.getDataDir().toPath());
    }

    @Test
    public void importedDesktopComesBackOnTheNextStart() throws Exception {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        VSBackupFragment backup = openBackup();
        click(backup, "key_db_export");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The layout changes: Clock leaves the home screen.
        HSModel.deleteItem(launcher, item(launcher, "Clock"));
        waitForModel();
        restart(launcher);
        launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        assertFalse(LauncherStart.describe(launcher).contains("Clock at"));

        click(openBackup(), "key_db_import");
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        idle();
        assertEquals(Boolean.TRUE, AppConfig.getInstance().get("create_state"));
        restart(launcher);
        launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);

        assertTrue(LauncherStart.describe(launcher).contains("Clock at"));
        LauncherStart.finish(launcher);
    }

    @Test
    public void importedSettingsComeBackOnTheNextStart() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        int columns = LauncherSettings.getHomeCellNumX();
        click(openBackup(), "key_xml_export");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        LauncherSettings.setHomeCellNumX(columns + 1);

        click(openBackup(), "key_xml_import");
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        idle();
        restart(launcher);
        launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);

        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        assertEquals(columns, ((CellLayout2) pages.getPage(pages.getCurrentPage())).getColumns());
        LauncherStart.finish(launcher);
    }

    @Test
    public void importWithoutBackupSaysSo() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        VSBackupFragment backup = openBackup();
        for (File file : new File(VSBackupFile.ExternalBackupDatabase).listFiles()) {
            file.delete();
        }

        click(backup, "key_db_import");

        assertEquals(launcher.getString(R.string.dbfile_not_found), ShadowToast.getTextOfLatestToast());
        LauncherStart.finish(launcher);
    }

    @Test
    public void longPressedBackupIsDeleted() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        VSBackupFragment backup = openBackup();
        click(backup, "key_xml_export");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        click(backup, "key_xml_import");
        ListView list = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        File saved = new File(VSBackupFile.ExternalBackupSharedPreference, list.getAdapter().getItem(0) + ".bak");
        assertTrue(saved.exists());
        int backups = list.getAdapter().getCount();

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(saved.exists());
        assertEquals(backups - 1, list.getAdapter().getCount());
        LauncherStart.finish(launcher);
    }

    @Test
    public void resetSettingsGivesTheNextStartTheDefaults() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        int columns = LauncherSettings.getHomeCellNumX();
        LauncherSettings.setHomeCellNumX(columns + 1);
        AppConfig.getInstance().flush();

        click(openBackup(), "key_reset_settings");
        assertTrue(LauncherStart.exitDenied(() -> confirm()));
        restart(launcher);
        launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);

        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        assertEquals(columns, ((CellLayout2) pages.getPage(pages.getCurrentPage())).getColumns());
        LauncherStart.finish(launcher);
    }

    @Test
    public void resetDesktopGivesTheNextStartTheDefaultLayout() throws Exception {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        HSModel.deleteItem(launcher, item(launcher, "Clock"));
        waitForModel();

        click(openBackup(), "key_reset_desktop");
        assertTrue(LauncherStart.exitDenied(() -> confirm()));
        assertFalse(new File(VSBackupFile.Database, "launcher.db").exists());
        restart(launcher);
        launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);

        assertTrue(LauncherStart.describe(launcher).contains("Clock at"));
        LauncherStart.finish(launcher);
    }

    /** The home item titled title. */
    private static ItemInfo2 item(HSLauncher launcher, String title) {
        for (ItemInfoNode view : LauncherStart.itemViews(launcher.getScene().getMainScreen().getHomePages(),
                new ArrayList<ItemInfoNode>())) {
            if (title.equals(view.getItemInfo().title)) {
                return view.getItemInfo();
            }
        }
        throw new AssertionError(title + " is not on the home pages");
    }

    /**
     * What a restart of the launcher's process does here: the launcher ends, the application and
     * the database's provider are created again.
     */
    private static void restart(HSLauncher launcher) {
        LauncherStart.finish(launcher);
        ShadowPausedAsyncTask.reset();
        Application app = RuntimeEnvironment.getApplication();
        app.onTerminate();
        AppConfig.releaseInstance();
        app.onCreate();
        Robolectric.setupContentProvider(HSProvider.class, HSProvider.AUTHORITY);
    }

    /** The settings' backup screen, as its header opens it. */
    private static VSBackupFragment openBackup() {
        // The copies run in AsyncTasks; here they run at once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VSSettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, VSBackupFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        VSSettingsActivity settings = Robolectric.buildActivity(VSSettingsActivity.class, intent).setup().get();
        return (VSBackupFragment) settings.getFragmentManager().getFragments().get(0);
    }

    private static void click(VSBackupFragment fragment, String key) {
        fragment.onPreferenceTreeClick(fragment.getPreferenceScreen(), fragment.findPreference(key));
        idle();
    }

    /** OK on the dialog shown last. */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForModel() {
        assertTrue(LauncherStart.awaitModel());
    }
}
