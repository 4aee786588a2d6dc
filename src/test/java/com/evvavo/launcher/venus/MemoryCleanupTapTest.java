package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.venus.shortcut.VSMemoryCleanupSrv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import app.launcher.CellLayout2;
import app.launcher.FolderItemInfo;
import app.launcher.ItemInfo2;
import app.launcher.ItemInfoNode;
import app.launcher.ShortcutView;
import app.launcher.Workspace3;

/**
 * The memory cleaner tool on the home screen: a tap cleans, killing the running apps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class MemoryCleanupTapTest {

    @Test
    public void aTapOnTheHomeScreenCleans() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        ActivityManager.RunningAppProcessInfo notes = new ActivityManager.RunningAppProcessInfo("com.example.notes", 1, null);
        notes.pkgList = new String[] {"com.example.notes"};
        ActivityManager am = (ActivityManager) launcher.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(notes));

        tapTool(launcher, "evvavo.intent.data.memory_cleanup", R.string.memory_cleanup, VSMemoryCleanupSrv.class);
        assertEquals("com.example.notes", shadowOf(am).getBackgroundPackage());
        // The icon's flip, spin and result take about five seconds.
        for (long end = System.currentTimeMillis() + 6000; System.currentTimeMillis() < end; ) {
            LauncherStart.frame(launcher);
        }
        LauncherStart.finish(launcher);
    }

    /**
     * Places the tool of data, run by service, as the model binds it from the database (smart_shortcuts.xml)
     * on a free cell of the current home page, and taps it; returns its item.
     */
    static FolderItemInfo tapTool(HSLauncher launcher, String data, int title, Class<?> service) {
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        int[] cell = new int[2];
        assertTrue(((CellLayout2) pages.getPage(pages.getCurrentPage())).findFreeSpot(cell, 1, 1));
        FolderItemInfo tool = new FolderItemInfo();
        tool.intent = new Intent("evvavo.intent.action.SHORTCUT", Uri.parse(data))
                .addCategory("evvavo.intent.category.TOOLS");
        tool.title = launcher.getString(title);
        tool.serviceClassName = service.getName();
        tool.container = -100;
        tool.screen = pages.getScreenTagAt(pages.getCurrentPage());
        tool.cellX = cell[0];
        tool.cellY = cell[1];
        ArrayList<ItemInfo2> items = new ArrayList<ItemInfo2>();
        items.add(tool);
        launcher.getScene().getMainScreen().addItemsRange(items, 0, 1);

        for (ItemInfoNode view : LauncherStart.itemViews(pages, new ArrayList<ItemInfoNode>())) {
            if (view.getItemInfo() == tool) {
                ((ShortcutView) view).getOnClickListener().dispatch((ShortcutView) view, null);
            }
        }
        return tool;
    }
}
