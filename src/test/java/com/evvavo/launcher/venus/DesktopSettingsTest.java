package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.venus.preference.CheckBoxPreference;
import com.evvavo.launcher.venus.preference.SeekBarPreference;
import com.evvavo.launcher.venus.preference.ColorPicker.ColorPickerPreference;
import com.evvavo.launcher.venus.preference.fragment.VSDesktopFragment;
import com.evvavo.launcher.venus.settings.VSSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.launcher.CellLayout2;
import app.launcher.Color2;
import app.launcher.ItemInfoNode;
import app.launcher.Node;
import app.launcher.ShortcutView;
import app.launcher.TextLabel;
import app.launcher.Workspace3;

/**
 * The settings from the started launcher: the settings shortcut on the home screen opens them,
 * and what the desktop screen changes shows on the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class DesktopSettingsTest {

    @Test
    public void settingsShortcutOpensTheSettings() {
        HomeTapLaunchTest.skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        LauncherStart.tapShortcut(launcher, "action_setting");

        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VSSettingsActivity.class.getName(), started.getComponent().getClassName());
        LauncherStart.finish(launcher);
    }

    @Test
    public void moreRowsGiveTheNextStartTheirGrid() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        ActivityController<VSSettingsActivity> settings = openDesktop();
        SeekBarPreference rows = (SeekBarPreference) desktop(settings).findPreference("key_desktopRows");
        rows.setCurrentValue(rows.getCurrentValue() + 1);
        int expected = rows.getCurrentValue();
        settings.pause().stop().destroy();
        // The launcher asks for itself again and ends its process for a new grid
        // (LauncherUtils.restartActivity): the application is created again and the launcher started.
        HSLauncher old = launcher;
        LauncherStart.exitDenied(() -> LauncherStart.frame(old));
        assertEquals(old.getIntent().getComponent(), shadowOf(old).getNextStartedActivity().getComponent());
        launcher = LauncherStart.restart(launcher);

        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        assertEquals(expected, ((CellLayout2) pages.getPage(pages.getCurrentPage())).getRows());
        LauncherStart.finish(launcher);
    }

    @Test
    public void labelsTurnedOffLeaveTheHomeIconsWithout() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        ActivityController<VSSettingsActivity> settings = openDesktop();
        // Checked means the labels are hidden.
        ((CheckBoxPreference) desktop(settings).findPreference("key_desktop_text_enable")).setChecked(true);
        settings.pause().stop().destroy();
        LauncherStart.frame(launcher);

        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        int shortcuts = 0;
        for (ItemInfoNode view : LauncherStart.itemViews(pages, new ArrayList<ItemInfoNode>())) {
            if (view instanceof ShortcutView) {
                shortcuts++;
                for (Node child : ((ShortcutView) view).getChildren()) {
                    assertFalse(child instanceof TextLabel && child.isVisible());
                }
            }
        }
        assertTrue(shortcuts > 0);
        LauncherStart.finish(launcher);
    }

    @Test
    public void labelColourAndShadowReachTheHomeLabels() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        ActivityController<VSSettingsActivity> settings = openDesktop();
        VSDesktopFragment desktop = desktop(settings);
        // Green, as the colour picker gives it (ARGB).
        ((ColorPickerPreference) desktop.findPreference("key_desktop_text_color")).onColorChanged(0xff00ff00);
        CheckBoxPreference shadow = (CheckBoxPreference) desktop.findPreference("key_desktop_text_shadow");
        shadow.setChecked(!shadow.isChecked());
        ListPreference style = (ListPreference) desktop.findPreference("key_desktop_text_shadow_style");
        int level = "2".equals(style.getValue()) ? 1 : 2;
        style.setValueIndex(level);
        settings.pause().stop().destroy();
        LauncherStart.frame(launcher);

        for (ItemInfoNode view : LauncherStart.itemViews(launcher.getScene().getMainScreen().getHomePages(),
                new ArrayList<ItemInfoNode>())) {
            if (view instanceof ShortcutView) {
                ShortcutView shortcut = (ShortcutView) view;
                assertEquals(shadow.isChecked(), shortcut.getLabelStyle().shadow.enabled);
                assertEquals(3 + level, shortcut.getLabelStyle().shadow.outlineWidth, 0f);
                for (Node child : shortcut.getChildren()) {
                    if (child instanceof TextLabel) {
                        Color2 color = child.getColor();
                        assertEquals(0x00ff00ff, Color2.rgba8888(color.r, color.g, color.b, color.a));
                    }
                }
            }
        }
        LauncherStart.finish(launcher);
    }

    @Test
    public void loopingReachesTheHomePages() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        ActivityController<VSSettingsActivity> settings = openDesktop();
        CheckBoxPreference loop = (CheckBoxPreference) desktop(settings).findPreference("key_desktopLooping");
        boolean looping = pages.isLooping();

        loop.setChecked(!looping);
        settings.pause();

        assertEquals(!looping, pages.isLooping());
        LauncherStart.finish(launcher);
    }

    /** The settings' desktop screen, as its header opens it. */
    private static ActivityController<VSSettingsActivity> openDesktop() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VSSettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, VSDesktopFragment.class.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        return Robolectric.buildActivity(VSSettingsActivity.class, intent).setup();
    }

    private static VSDesktopFragment desktop(ActivityController<VSSettingsActivity> settings) {
        return (VSDesktopFragment) settings.get().getFragmentManager().getFragments().get(0);
    }
}
