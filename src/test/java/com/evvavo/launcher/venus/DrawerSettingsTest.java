package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceActivity;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.venus.preference.CheckBoxPreference;
import com.evvavo.launcher.venus.preference.SeekBarPreference;
import com.evvavo.launcher.venus.preference.fragment.VSDrawerFragment;
import com.evvavo.launcher.venus.settings.VSSettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import app.launcher.CellLayout2;
import app.launcher.GridPage;
import app.launcher.LauncherSettings;

/**
 * The drawer's settings screen from the started launcher with the drawer on: its looping reaches
 * the drawer's pages, divided pages rebuild it, more rows give the next start a drawer of that
 * many, and the confirmed switch gives the next start none.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class DrawerSettingsTest {

    @Before
    public void setUp() {
        // As the drawer screen's confirm leaves it before the launcher restarts.
        LauncherSettings.setDrawerEnable(true);
    }

    @Test
    public void loopingReachesTheDrawerPages() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        GridPage pages = launcher.getScene().getDrawerLayer().getPager();
        ActivityController<VSSettingsActivity> settings = openDrawer();
        CheckBoxPreference loop = (CheckBoxPreference) drawer(settings).findPreference("key_drawerLooping");
        boolean looping = pages.isLooping();

        loop.setChecked(!looping);
        settings.pause();

        assertEquals(!looping, pages.isLooping());
        LauncherStart.finish(launcher);
    }

    @Test
    public void dividedPagesRebuildTheDrawer() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        ActivityController<VSSettingsActivity> settings = openDrawer();
        CheckBoxPreference divide = (CheckBoxPreference) drawer(settings).findPreference("key_divide_page");

        divide.setChecked(!divide.isChecked());
        settings.pause().stop().destroy();
        // The drawer is loaded again and built anew.
        for (int i = 0; i < 3; i++) {
            LauncherStart.awaitModel();
            for (int f = 0; f < 10; f++) {
                LauncherStart.frame(launcher);
            }
        }

        // Apps only (0), or apps and widgets in one pager (2).
        assertEquals(divide.isChecked() ? 0 : 2, launcher.getScene().getDrawerLayer().getPager().getLayoutMode());
        LauncherStart.finish(launcher);
    }

    @Test
    public void moreRowsGiveTheNextStartTheirDrawer() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        ActivityController<VSSettingsActivity> settings = openDrawer();
        SeekBarPreference rows = (SeekBarPreference) drawer(settings).findPreference("key_drawerRows");
        rows.setCurrentValue(rows.getCurrentValue() + 1);
        int expected = rows.getCurrentValue();
        settings.pause();
        // The launcher restarts its process for a new grid (LauncherUtils.restartActivity).
        launcher = LauncherStart.restart(launcher);

        GridPage pages = launcher.getScene().getDrawerLayer().getPager();
        assertEquals(expected, ((CellLayout2) pages.getPage(0)).getRows());
        LauncherStart.finish(launcher);
    }

    @Test
    public void confirmedDrawerSwitchGivesTheNextStartNoDrawer() {
        HSLauncher launcher = switchDrawer(LauncherStart.launch(LauncherStart.DEFAULT_APPS));

        assertFalse(LauncherSettings.isDrawerEnable());
        assertNull(launcher.getScene().getDrawerLayer());
        LauncherStart.finish(launcher);
    }

    /** The drawer's switch in its settings screen, clicked and confirmed; the launcher restarts. */
    static HSLauncher switchDrawer(HSLauncher launcher) {
        VSDrawerFragment screen = drawer(openDrawer());
        // The row's click, as its list gives it: the box flips, then the screen asks to confirm.
        screen.findPreference("key_drawer_status").performClick(screen.getPreferenceScreen());

        assertTrue(LauncherStart.exitDenied(() -> {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }));
        return LauncherStart.restart(launcher);
    }

    private static ActivityController<VSSettingsActivity> openDrawer() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VSSettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, VSDrawerFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        return Robolectric.buildActivity(VSSettingsActivity.class, intent).setup();
    }

    private static VSDrawerFragment drawer(ActivityController<VSSettingsActivity> settings) {
        return (VSDrawerFragment) settings.get().getFragmentManager().getFragments().get(0);
    }
}
