package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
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
import com.evvavo.sdk.UpdateChecker;
import com.evvavo.sdk.server.StandInServer;

import org.json.JSONObject;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

/**
 * The settings the started launcher opens: About shares the launcher with its home preview, rates
 * it in the store, opens the website, the permissions note and the feedback, and checks for a
 * newer version on the server; the "not set as default" row asks for the home choice and goes
 * once this launcher is the default.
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

    @Test
    public void aboutUpdateCheckAnswersByTheServersVersion() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        JSONObject update = new JSONObject().put("vn", "9.9")
                .put("vc", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT, new JSONObject().put("update", update));
        // The SDK's checker keeps the application of this JVM's first start; each test's device has its own.
        Field checker = UpdateChecker.class.getDeclaredField("instance");
        checker.setAccessible(true);
        checker.set(null, null);
        server.start();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        try {
            VSAboutActivity activity = openAbout(launcher);

            // The same version as installed: the check says this is the latest.
            assertNull(checkUpdate(launcher, activity));
            assertEquals(activity.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());

            // A newer version: its dialog is offered.
            update.put("vc", 99);
            Intent offer = checkUpdate(launcher, activity);
            assertEquals("com.evvavo.sdk.dialog.NewVersionActivity", offer.getComponent().getClassName());
            assertEquals("9.9", offer.getStringExtra("versionName"));
        } finally {
            LauncherStart.finish(launcher);
            server.stop();
        }
    }

    /** Taps About's update row and waits for the answer: the offer's intent, or null when a toast answered. */
    private static Intent checkUpdate(HSLauncher launcher, VSAboutActivity activity) {
        ShadowToast.reset();
        activity.findViewById(R.id.settings_update).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            LauncherStart.frame(launcher);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && started.getComponent().getClassName().endsWith(".NewVersionActivity")) {
                return started;
            }
            if (ShadowToast.getLatestToast() != null) {
                return null;
            }
        }
        throw new AssertionError("the update check gave no answer");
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
