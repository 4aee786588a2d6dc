package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.venus.shortcut.VSAutomaticClassificationSrv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

import app.launcher.CellLayout2;
import app.launcher.FolderItemInfo;
import app.launcher.ItemInfo2;
import app.launcher.ItemInfoNode;
import app.launcher.ShortcutView;
import app.launcher.Workspace3;

/**
 * The auto-classify tool on the home screen: a tap plays its effect and then sorts the apps into
 * folders by category, those of no known category into "Other".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class AutoClassifyToolTapTest {

    @Test
    public void aTapOnTheToolSortsTheApps() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);

        // The tool as the model binds it from the database (smart_shortcuts.xml), on a free cell.
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        int[] cell = new int[2];
        assertTrue(((CellLayout2) pages.getPage(pages.getCurrentPage())).findFreeSpot(cell, 1, 1));
        FolderItemInfo tool = new FolderItemInfo();
        tool.intent = new Intent("evvavo.intent.action.SHORTCUT", Uri.parse("evvavo.intent.data.automatic_classification"))
                .addCategory("evvavo.intent.category.TOOLS");
        tool.title = launcher.getString(R.string.automatic_classification);
        tool.serviceClassName = VSAutomaticClassificationSrv.class.getName();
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
        // The shrink into the tool's folder, then the scan's request to the SDK.
        AutoClassifyTest.runSdkRequest(launcher, "com.evvavo.sdk.SMARTGROUP_ALL");

        ArrayList<String> shortcuts = new ArrayList<String>();
        HashMap<String, String> folders = AutoClassifyTest.folders(launcher, shortcuts);
        assertTrue(folders.toString(), folders.get("Photos").contains("Camera"));
        // An app of no known category goes to the "other" group; the tool itself stays.
        assertEquals(folders.toString(), "Notes", folders.get("Other"));
        assertTrue(shortcuts.toString(), shortcuts.contains(tool.title.toString()));
        LauncherStart.finish(launcher);
    }
}
