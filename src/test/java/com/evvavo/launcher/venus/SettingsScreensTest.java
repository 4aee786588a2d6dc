package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;


import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.venus.preference.CheckBoxPreference;
import com.evvavo.launcher.venus.preference.fragment.VSFolderFragment;
import com.evvavo.launcher.venus.preference.fragment.VSHotseatFragment;
import com.evvavo.launcher.venus.preference.fragment.VSLookFeelFragment;
import com.evvavo.launcher.venus.preference.fragment.VSNotificationFragment;
import com.evvavo.launcher.venus.settings.VSSettingsActivity;
import com.evvavo.sdk.server.StandInServer;
import com.evvavo.store.ui.StoreActivity;
import com.evvavo.store.ui.StoreDetailActivity;
import com.evvavo.store.ui.ThemeTab;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.launcher.CellLayout2;
import app.launcher.DragController;
import app.launcher.FolderView;
import app.launcher.FolderRecommendPrefs;
import app.launcher.HotseatDropController;
import app.launcher.ItemInfoNode;
import app.launcher.ShortcutView;

/**
 * The settings' screens from the started launcher: each opens from its row, what the dock,
 * folder and notification screens change reaches the launcher, and the theme center opens the store,
 * whose themes open their details.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class SettingsScreensTest {

    @Test
    public void eachRowOpensItsScreen() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        launcher.openMenu();
        Intent settings = shadowOf(launcher).getNextStartedActivity();
        ListAdapter rows = Robolectric.buildActivity(VSSettingsActivity.class, settings).setup().get()
                .getListView().getAdapter();
        int screens = 0;
        for (int i = 0; i < rows.getCount(); i++) {
            String fragment = ((PreferenceActivity.Header) rows.getItem(i)).fragment;
            if (fragment != null) {
                PreferenceFragment shown = (PreferenceFragment) screen(fragment).get().getFragmentManager()
                        .getFragments().get(0);
                assertEquals(fragment, shown.getClass().getName());
                assertTrue(shown.getPreferenceScreen().getPreferenceCount() > 0);
                screens++;
            }
        }
        assertEquals(7, screens);
        LauncherStart.finish(launcher);
    }

    @Test
    public void dockPagesAndIconsGiveTheNextStartItsDock() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        ActivityController<VSSettingsActivity> settings = screen(VSHotseatFragment.class.getName());
        pick(settings, "key_hotseat_pages", 2);
        pick(settings, "key_hotseat_icons", 6);
        settings.pause();
        // The launcher restarts its process for a new dock (LauncherUtils.restartActivity).
        launcher = LauncherStart.restart(launcher);

        HotseatDropController dock = launcher.getScene().getMainScreen().getHotseat();
        assertEquals(2, dock.getPageCount());
        assertEquals(6, ((CellLayout2) dock.getPage(0)).getColumns());
        LauncherStart.finish(launcher);
    }

    @Test
    public void dockInfiniteScrollReachesTheDock() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        HotseatDropController dock = launcher.getScene().getMainScreen().getHotseat();
        boolean looping = dock.isLooping();
        ActivityController<VSSettingsActivity> settings = screen(VSHotseatFragment.class.getName());

        clickRow(settings, "key_hotseat_infinite_scroll");
        settings.pause();

        assertEquals(!looping, dock.isLooping());
        LauncherStart.finish(launcher);
    }

    @Test
    public void folderRecommendationSwitchReachesTheFolders() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        // Recommendations offered for this device (nothing in the tree sets the flag yet).
        FolderRecommendPrefs.getInstance(launcher).setFolderRecommend(true);
        ActivityController<VSSettingsActivity> settings = screen(VSFolderFragment.class.getName());
        CheckBoxPreference recommend = (CheckBoxPreference) fragment(settings)
                .findPreference("key_folder_app_recommend_enable");
        boolean pushing = launcher.getPushHost().supportsPush();

        clickRow(settings, "key_folder_app_recommend_enable");

        assertEquals(!pushing, recommend.isChecked());
        assertEquals(!pushing, launcher.getPushHost().supportsPush());
        LauncherStart.finish(launcher);
    }

    @Test
    public void folderLabelShadowReachesTheAppsInFolders() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        ActivityController<VSSettingsActivity> settings = screen(VSFolderFragment.class.getName());
        CheckBoxPreference shadow = (CheckBoxPreference) fragment(settings).findPreference("key_folder_text_shadow");

        clickRow(settings, "key_folder_text_shadow");
        settings.pause();
        LauncherStart.frame(launcher);

        int apps = 0;
        for (ItemInfoNode view : LauncherStart.itemViews(launcher.getScene().getMainScreen().getHomePages(),
                new ArrayList<ItemInfoNode>())) {
            if (view instanceof DragController && ((DragController) view).getDropTarget() instanceof FolderView) {
                for (ShortcutView app : ((FolderView) ((DragController) view).getDropTarget()).getItems()) {
                    assertEquals(shadow.isChecked(), app.getLabelStyle().shadow.enabled);
                    apps++;
                }
            }
        }
        assertTrue(apps > 0);
        LauncherStart.finish(launcher);
    }

    @Test
    public void notificationSwitchAndStyleReachTheNotification() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        // The settings open over the launcher, and it is back when they close.
        Instrumentation home = new Instrumentation();
        home.callActivityOnPause(launcher);
        ActivityController<VSSettingsActivity> settings = screen(VSNotificationFragment.class.getName());
        CheckBoxPreference show = (CheckBoxPreference) fragment(settings).findPreference("key_show_notify");

        // Off at first; on, with the second style (the launcher's notification icon).
        clickRow(settings, "key_show_notify");
        ((ListPreference) fragment(settings).findPreference("key_notification_style")).setValue("1");
        assertTrue(show.isChecked());
        settings.pause().stop().destroy();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) {
            // what was started before the launcher is back
        }
        home.callActivityOnResume(launcher);

        Intent start;
        do {
            start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!VSForegroundService.class.getName().equals(start.getComponent().getClassName()));
        assertEquals(0, start.getByteExtra("service_operate", (byte) -1));
        VSForegroundService service = Robolectric.buildService(VSForegroundService.class, start).create()
                .startCommand(0, 1).get();
        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.drawable.notification_launcher, shown.getSmallIcon().getResId());
        LauncherStart.finish(launcher);
    }

    @Test
    public void themeCenterOpensTheStoreOnItsThemes() throws Exception {
        // The stand-in server's data of the README: apps, games and themes.
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT,
                new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/standin.json")), "UTF-8")));
        server.start();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        try {
            ActivityController<VSSettingsActivity> settings = screen(VSLookFeelFragment.class.getName());
            clickRow(settings, "key_theme_center");
            Intent started;
            do {
                // the data's update, offered since the start, may come first
                started = shadowOf(settings.get()).getNextStartedActivity();
            } while (!StoreActivity.class.getName().equals(started.getComponent().getClassName()));

            StoreActivity store = Robolectric.buildActivity(StoreActivity.class, started).setup().get();
            for (int i = 0; i < 100 && store.findViewById(R.id.header_tab3).getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // Pages apps, games, themes and my themes; the themes are shown, with the server's two.
            assertEquals(2, ((ViewPager) store.findViewById(R.id.viewpager)).getCurrentItem());
            View themes = store.findViewById(R.id.header_tab2);
            assertEquals(store.getString(R.string.theme),
                    ((TextView) themes.findViewById(R.id.header_tab_text)).getText().toString());
            assertEquals(View.VISIBLE, themes.findViewById(R.id.header_tab_select).getVisibility());
            ListView list = find(find(store.findViewById(R.id.viewpager), ThemeTab.class), ListView.class);
            assertEquals(2, list.getAdapter().getCount());

            // A tap on a theme opens its detail with the data's title, size and type.
            list.performItemClick(null, 1, 1);
            StoreDetailActivity detail = Robolectric.buildActivity(StoreDetailActivity.class,
                    shadowOf(store).getNextStartedActivity()).setup().get();
            for (int i = 0; i < 100 && detail.findViewById(R.id.detail_body).getVisibility() != View.VISIBLE; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("Night", ((TextView) detail.findViewById(R.id.detail_app_name)).getText().toString());
            assertEquals("1.5" + detail.getString(R.string.store_sizemb),
                    ((TextView) detail.findViewById(R.id.detail_size)).getText().toString());
            assertEquals("Theme", ((TextView) detail.findViewById(R.id.detail_type)).getText().toString());
        } finally {
            server.stop();
            LauncherStart.finish(launcher);
        }
    }

    /** The settings showing one screen, as its row opens it. */
    private static ActivityController<VSSettingsActivity> screen(String fragment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VSSettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, fragment)
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        return Robolectric.buildActivity(VSSettingsActivity.class, intent).setup();
    }

    private static PreferenceFragment fragment(ActivityController<VSSettingsActivity> settings) {
        Fragment shown = settings.get().getFragmentManager().getFragments().get(0);
        return (PreferenceFragment) shown;
    }

    /** Taps the screen's row of the preference under key. */
    private static void clickRow(ActivityController<VSSettingsActivity> settings, String key) {
        PreferenceFragment shown = fragment(settings);
        Preference preference = shown.findPreference(key);
        ListView list = (ListView) shown.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(key + " has no row");
    }

    /** Taps the row of the number picker under key, picks value and confirms. */
    private static void pick(ActivityController<VSSettingsActivity> settings, String key, int value) {
        clickRow(settings, key);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        find(picker.getWindow().getDecorView(), NumberPicker.class).setValue(value);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
