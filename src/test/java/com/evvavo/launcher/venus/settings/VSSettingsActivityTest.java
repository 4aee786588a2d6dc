package com.evvavo.launcher.venus.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceActivity;
import android.widget.ListView;

import com.evvavo.launcher.venus.VSLauncher;
import com.evvavo.launcher.venus.preference.CheckBoxPreference;
import com.evvavo.launcher.venus.preference.SeekBarPreference;
import com.evvavo.launcher.venus.preference.fragment.VSDesktopFragment;
import com.evvavo.launcher.venus.preference.fragment.VSNotificationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.launcher.AppConfig;
import app.launcher.AppContext;
import app.launcher.LauncherStatus;
import app.launcher.WeakContextHost;

@RunWith(RobolectricTestRunner.class)
public class VSSettingsActivityTest {

    @Before
    public void setUp() {
        // The settings screens reach the launcher through the context holder; it is attached but
        // not started.
        VSLauncher launcher = Robolectric.buildActivity(VSLauncher.class).get();
        AppContext.contextHolder = new WeakContextHost(launcher);
    }

    @After
    public void tearDown() {
        AppConfig.releaseInstance();
    }

    static ActivityController<VSSettingsActivity> openScreen(Class<? extends Fragment> fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VSSettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        return Robolectric.buildActivity(VSSettingsActivity.class, intent).setup();
    }

    static <T extends Fragment> T fragmentOf(VSSettingsActivity activity, Class<T> type) {
        return type.cast(activity.getFragmentManager().getFragments().get(0));
    }

    @Test
    public void secondLastRowOpensAbout() {
        VSSettingsActivity activity = Robolectric.buildActivity(VSSettingsActivity.class).setup().get();
        ListView list = activity.getListView();
        int count = list.getAdapter().getCount();

        list.performItemClick(null, count - 2, count - 2);

        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VSAboutActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void notDefaultRowOpensTheHomeChooser() {
        // Another home app that wins the HOME intent: this launcher is not the default.
        ComponentName other = new ComponentName("com.example.home", "com.example.home.Home");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        home.setPriority(1);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, home);
        VSLauncher launcher = Robolectric.buildActivity(VSLauncher.class).create().get();
        AppContext.contextHolder = new WeakContextHost(launcher);
        VSSettingsActivity activity = Robolectric.buildActivity(VSSettingsActivity.class).setup().get();

        activity.getListView().performItemClick(null, 0, 0);

        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!Intent.ACTION_MAIN.equals(started.getAction()));
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void desktopRowsReachTheGridAndAskForARestart() {
        ActivityController<VSSettingsActivity> controller = openScreen(VSDesktopFragment.class);
        VSDesktopFragment fragment = fragmentOf(controller.get(), VSDesktopFragment.class);
        SeekBarPreference rows = (SeekBarPreference) fragment.findPreference("key_desktopRows");

        rows.setCurrentValue(rows.getCurrentValue() + 1);
        int expected = rows.getCurrentValue();
        controller.pause();

        assertEquals(expected, AppConfig.getInstance().get("home_cell_num_y"));
        assertEquals(Boolean.TRUE, AppConfig.getInstance().get("create_state"));
    }

    @Test
    public void notificationSwitchStartsTheForegroundService() {
        ActivityController<VSSettingsActivity> controller = openScreen(VSNotificationFragment.class);
        VSNotificationFragment fragment = fragmentOf(controller.get(), VSNotificationFragment.class);
        CheckBoxPreference show = (CheckBoxPreference) fragment.findPreference("key_show_notify");

        show.setChecked(!show.isChecked());

        assertEquals(show.isChecked(), AppConfig.getInstance().get("notification_show_enable"));
        assertEquals(show.isChecked(), !LauncherStatus.isForegroundServiceDisabled());
    }
}
