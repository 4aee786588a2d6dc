package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.venus.settings.VSAboutActivity;
import com.evvavo.launcher.venus.settings.VSSettingsActivity;
import com.evvavo.launcher.venus.shortcut.VSFeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

/**
 * The settings the started launcher opens: About shares the launcher with its home preview, rates
 * it in the store, opens the website, the permissions note and the feedback; the "not set as
 * default" row asks for the home choice and goes once this launcher is the default.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class SettingsAboutTest {
    private static final ComponentName OTHER_HOME = new ComponentName("com.example.home", "com.example.home.Home");

    @Test
    public void aboutSharesTheLauncherWithItsHomePreview() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        VSAboutActivity activity = openAbout(launcher);

        activity.findViewById(R.id.settings_share).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.setting_about_share_content), share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("image/*", share.getType());
        assertTrue(new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());
        LauncherStart.finish(launcher);
    }

    @Test
    public void aboutRatesTheLauncherInTheStore() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        VSAboutActivity activity = openAbout(launcher);

        activity.findViewById(R.id.settings_rate).performClick();

        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + launcher.getPackageName(), rate.getDataString());
        LauncherStart.finish(launcher);
    }

    @Test
    public void aboutOpensTheWebsite() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        VSAboutActivity activity = openAbout(launcher);

        activity.findViewById(R.id.settings_website).performClick();

        Intent site = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        assertEquals(activity.getString(R.string.sdk_server_address), site.getDataString());
        LauncherStart.finish(launcher);
    }

    @Test
    public void aboutShowsThePermissionsNote() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        VSAboutActivity activity = openAbout(launcher);

        activity.findViewById(R.id.settings_privacy).performClick();

        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(note.isShowing());
        assertEquals(activity.getString(R.string.permission_title), shadowOf(note).getTitle().toString());
        LauncherStart.finish(launcher);
    }

    @Test
    public void aboutOpensTheFeedback() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        VSAboutActivity activity = openAbout(launcher);

        activity.findViewById(R.id.settings_feedback).performClick();

        Intent feedback = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VSFeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        LauncherStart.finish(launcher);
    }

    @Test
    public void notDefaultRowAsksForTheHomeChoiceAndGoesOnceDefault() {
        // Another home app that wins the HOME intent: this launcher is not the default.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(OTHER_HOME);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        home.setPriority(1);
        packages.addIntentFilterForActivity(OTHER_HOME, home);
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        ActivityController<VSSettingsActivity> settings = openSettings(launcher);
        ListView rows = settings.get().getListView();
        CharSequence notDefault = ((PreferenceActivity.Header) rows.getAdapter().getItem(0)).title;

        rows.performItemClick(null, 0, 0);
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_MAIN.equals(started.getAction()));
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));

        // The user picks this launcher: the other home app no longer answers.
        packages.removeActivity(OTHER_HOME);
        settings.pause().resume();
        assertNotEquals(notDefault, ((PreferenceActivity.Header) rows.getAdapter().getItem(0)).title);
        LauncherStart.finish(launcher);
    }

    /** About, as its row in the settings opens it. */
    private static VSAboutActivity openAbout(HSLauncher launcher) {
        ListView rows = openSettings(launcher).get().getListView();
        rows.performItemClick(null, rows.getCount() - 2, rows.getCount() - 2);
        Intent about = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(VSAboutActivity.class, about).setup().get();
    }

    /** The settings as the launcher's menu entry opens them. */
    private static ActivityController<VSSettingsActivity> openSettings(HSLauncher launcher) {
        launcher.openMenu();
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VSSettingsActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VSSettingsActivity.class, intent).setup();
    }
}
