package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.venus.settings.VSSdkIntentReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.launcher.ContentHelper;
import app.launcher.ItemInfo2;
import app.launcher.ItemInfoNode;
import app.launcher.SdkContract;
import app.launcher.ShortcutView;

/**
 * A shortcut the SDK pushes (PUSH_RECEIVED) goes to a free cell of the home pages and is saved
 * there; a tap on it queues the download of its app, and a download that fails is reported so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class PushedShortcutTest {

    @Test
    public void aPushedShortcutAppearsAndATapQueuesItsDownload() throws InterruptedException {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        // The SDK's stored item, then its broadcast as Android delivers it to the manifest's receiver.
        ContentValues values = new ContentValues();
        values.put("cp_id", "31");
        values.put("cp_type", "cpa");
        values.put("package_name", "org.example.pushed");
        values.put("cp_title", "Pushed");
        values.put("apk_size", "65536");
        values.put("download_type", "1");
        values.put("download_thread", "1");
        Uri row = ContentHelper.insert(launcher, SdkContract.StoreCpItem.CONTENT_URI, values);
        Intent push = new Intent("com.evvavo.sdk.PUSH_RECEIVED");
        push.putExtra("table", "store_cp_item");
        push.putExtra("_id", row.getLastPathSegment());
        push.putExtra("type", "2");
        push.putExtra("packageName", "org.example.pushed");
        push.putExtra("cpType", "cpa");
        push.putExtra("title", "Pushed");
        new VSSdkIntentReceiver().onReceive(launcher, push);
        LauncherStart.frame(launcher);

        ShortcutView pushed = find(launcher, "Pushed");
        assertNotNull(LauncherStart.describe(launcher), pushed);
        ItemInfo2 placed = pushed.getItemInfo();
        assertEquals(-100L, placed.container);

        pushed.getOnClickListener().dispatch(pushed, null);
        LauncherStart.frame(launcher);
        Cursor download = ContentHelper.query(launcher, SdkContract.Download.CONTENT_URI, new String[] { "cp_id" },
                "package_name=?", new String[] { "org.example.pushed" }, null);
        assertTrue(download.moveToFirst());
        assertEquals("31", download.getString(0));
        download.close();
        // The item names no package address, so every attempt fails: the queue reports the download
        // failed (status 2) and installs nothing.
        String status = null;
        for (int i = 0; i < 200 && status == null; i++) {
            for (Intent started : shadowOf(launcher.getApplication()).getAllStartedServices()) {
                assertNotEquals("com.evvavo.sdk.INSTLL_APK", started.getAction());
                if ("com.evvavo.sdk.OPERATION_DOWNLOAD".equals(started.getAction()) && started.getStringExtra("status") != null
                        && !"0".equals(started.getStringExtra("status"))) {
                    status = started.getStringExtra("status");
                }
            }
            Thread.sleep(50);
        }
        assertEquals("2", status);

        // Saved where it was placed, it is there again after a restart.
        launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        ShortcutView loaded = find(launcher, "Pushed");
        assertNotNull(LauncherStart.describe(launcher), loaded);
        assertEquals(placed.screen, loaded.getItemInfo().screen);
        assertEquals(placed.cellX, loaded.getItemInfo().cellX);
        assertEquals(placed.cellY, loaded.getItemInfo().cellY);
        LauncherStart.finish(launcher);
    }

    private static ShortcutView find(HSLauncher launcher, String title) {
        for (ItemInfoNode view : LauncherStart.itemViews(launcher.getScene().getMainScreen().getHomePages(),
                new ArrayList<ItemInfoNode>())) {
            if (title.equals(String.valueOf(view.getItemInfo().title))) {
                return (ShortcutView) view;
            }
        }
        return null;
    }
}
