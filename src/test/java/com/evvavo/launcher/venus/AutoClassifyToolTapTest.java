package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.venus.shortcut.VSAutomaticClassificationSrv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

import app.launcher.FolderItemInfo;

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

        FolderItemInfo tool = MemoryCleanupTapTest.tapTool(launcher, "evvavo.intent.data.automatic_classification",
                R.string.automatic_classification, VSAutomaticClassificationSrv.class);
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
