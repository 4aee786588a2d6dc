package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.sdk.InternalService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

import app.launcher.AppItemInfo;
import app.launcher.AssortFolderManager;
import app.launcher.DragController;
import app.launcher.FolderItemInfo;
import app.launcher.ItemInfoNode;
import app.launcher.ShortcutView;
import app.launcher.Workspace3;

/**
 * The auto-classify tool's scan, from the program's start: the apps on the home pages go into
 * folders named by their category, placed from the third page on, and their shortcuts leave the
 * pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class AutoClassifyTest {

    /** Runs the SDK service's request of the given action that the launcher started. */
    static void runSdkRequest(HSLauncher launcher, String action) {
        Intent request = null;
        for (int i = 0; i < 20 && request == null; i++) {
            LauncherStart.frame(launcher);
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (action.equals(started.getAction())) {
                    request = started;
                }
            }
        }
        Robolectric.buildIntentService(InternalService.class, request).handleIntent();
        for (int i = 0; i < 30; i++) {
            LauncherStart.frame(launcher);
        }
    }

    /** The folders on the home pages, title to app titles, each checked to be from the third page on. */
    static HashMap<String, String> folders(HSLauncher launcher, ArrayList<String> shortcuts) {
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        HashMap<String, String> folders = new HashMap<String, String>();
        for (int i = 0; i < pages.getPageCount(); i++) {
            for (ItemInfoNode view : LauncherStart.itemViews(pages.getPage(i), new ArrayList<ItemInfoNode>())) {
                if (view instanceof DragController) {
                    AppItemInfo folder = (AppItemInfo) view.getItemInfo();
                    assertTrue(folder.title + " on page " + i, i >= 2);
                    StringBuilder apps = new StringBuilder();
                    for (FolderItemInfo item : folder.items) {
                        apps.append(item.title).append(' ');
                    }
                    folders.put(folder.title.toString(), apps.toString().trim());
                } else if (view instanceof ShortcutView) {
                    shortcuts.add(view.getItemInfo().title.toString());
                }
            }
        }
        return folders;
    }

    @Test
    public void aScanSortsTheAppsIntoFoldersByCategory() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);

        AssortFolderManager.getInstance().startScan();
        runSdkRequest(launcher, "com.evvavo.sdk.SMARTGROUP_ALL");

        ArrayList<String> shortcuts = new ArrayList<String>();
        HashMap<String, String> folders = folders(launcher, shortcuts);
        assertTrue(folders.toString(), folders.get("Photos").contains("Camera"));
        assertTrue(folders.toString(), folders.get("Photos").contains("Gallery"));
        assertTrue(folders.toString(), folders.get("Tools").contains("Clock"));
        assertEquals(folders.toString(), "Settings", folders.get("System"));
        assertTrue(shortcuts.toString(), !shortcuts.contains("Camera") && !shortcuts.contains("Clock"));
        LauncherStart.finish(launcher);
    }
}
