package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.venus.shortcut.VSFeedbackActivity;
import com.evvavo.launcher.venus.shortcut.VSMemoryCleanupSrv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.launcher.ActionNode;
import app.launcher.ComponentEntry;
import app.launcher.FolderItemInfo;
import app.launcher.ItemInfoNode;
import app.launcher.MemoryCleanView;
import app.launcher.ShortcutView;

/**
 * The picker's shortcuts list the launcher's own actions and tools; a tapped tool lands on the
 * home screen with its service's view, and a tap there runs the tool.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class PickerToolsTest {

    @Test
    public void theMemoryCleanerTappedInThePickerLandsOnTheHomeScreen() {
        HomeTapLaunchTest.skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        ArrayList<String> listed = new ArrayList<String>();
        ShortcutView tool = pick(launcher, launcher.getString(R.string.memory_cleanup), listed);
        // Four actions and three tools.
        assertEquals(listed.toString(), 7, listed.size());

        tool.getOnClickListener().dispatch(tool, null);
        LauncherStart.frame(launcher);
        ShortcutView placed = onHome(launcher, launcher.getString(R.string.memory_cleanup));
        assertTrue(PickerSmartWidgetTest.contains(placed, MemoryCleanView.class));
        assertEquals(VSMemoryCleanupSrv.class.getName(), ((FolderItemInfo) placed.getItemInfo()).serviceClassName);
        assertEquals(-100L, placed.getItemInfo().container);
        LauncherStart.finish(launcher);
    }

    @Test
    public void theFeedbackToolOnTheHomeScreenOpensTheFeedbackScreen() {
        HomeTapLaunchTest.skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        ShortcutView tool = pick(launcher, launcher.getString(R.string.feed_back), new ArrayList<String>());
        tool.getOnClickListener().dispatch(tool, null);
        LauncherStart.frame(launcher);
        launcher.getScene().getMainScreen().hidePicker();
        for (int i = 0; i < 60; i++) {
            LauncherStart.frame(launcher);
        }

        ShortcutView placed = onHome(launcher, launcher.getString(R.string.feed_back));
        placed.getOnClickListener().dispatch(placed, null);
        LauncherStart.frame(launcher);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(VSFeedbackActivity.class.getName(), started.getComponent().getClassName());
        LauncherStart.finish(launcher);
    }

    /** Back in the picker goes to its first tab, the apps while the drawer is off; the pages stay small under it. */
    @Test
    public void backInThePickerOpenedByTheEffectsShortcutTurnsToItsApps() {
        HomeTapLaunchTest.skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        LauncherStart.tapShortcut(launcher, "action_effect");
        EditModeTest.frames(launcher, 1500);
        ActionNode picker = launcher.getScene().getMainScreen().getPickerPanel();
        assertEquals(2, picker.getSelectedIndex());

        for (int i = 0; i < 2; i++) {
            EditModeTest.back(launcher, 1500);
            assertTrue(picker.isOpen());
            assertEquals(0, picker.getSelectedIndex());
            assertEquals(0.75f, launcher.getScene().getMainScreen().getHomePages().getScale(), 0.01f);
        }
        LauncherStart.finish(launcher);
    }

    /** Opens the picker through the effects shortcut, then its shortcuts (the widgets tab's first subtab); the entry titled title, and all titles in listed. */
    private static ShortcutView pick(HSLauncher launcher, String title, ArrayList<String> listed) {
        LauncherStart.tapShortcut(launcher, "action_effect");
        ActionNode picker = launcher.getScene().getMainScreen().getPickerPanel();
        picker.select(1, 0);
        for (int i = 0; i < 60; i++) {
            LauncherStart.frame(launcher);
        }
        ShortcutView entry = null;
        for (ItemInfoNode view : LauncherStart.itemViews(picker, new ArrayList<ItemInfoNode>())) {
            if (view.getItemInfo() instanceof ComponentEntry) {
                listed.add(String.valueOf(view.getItemInfo().title));
                if (title.equals(view.getItemInfo().title)) {
                    entry = (ShortcutView) view;
                }
            }
        }
        return entry;
    }

    /** The home pages' view titled title. */
    private static ShortcutView onHome(HSLauncher launcher, String title) {
        for (ItemInfoNode view : LauncherStart.itemViews(launcher.getScene().getMainScreen().getHomePages(),
                new ArrayList<ItemInfoNode>())) {
            if (title.equals(String.valueOf(view.getItemInfo().title))) {
                return (ShortcutView) view;
            }
        }
        return null;
    }
}
