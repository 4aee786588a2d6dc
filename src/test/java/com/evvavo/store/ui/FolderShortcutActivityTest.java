package com.evvavo.store.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvavo.launcher.venus.R;
import com.evvavo.sdk.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The recommended-apps folder page shows the first page of shortcuts from the server; "replace"
 * shows the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FolderShortcutActivityTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        StringBuilder shortcuts = new StringBuilder();
        for (int i = 1; i <= 3; i++) {
            shortcuts.append(i > 1 ? "," : "").append("{\"cid\":\"").append(i).append("\",\"id\":\"").append(i)
                    .append("\",\"table\":\"store_cp_item\",\"appName\":\"App ").append(i)
                    .append("\",\"title\":\"t\",\"desc\":\"d\",\"dd\":\"0\",\"ig\":\"1\",\"ctype\":\"cpa\",")
                    .append("\"pn\":\"org.example.app").append(i).append("\",\"iurl\":\"\"}");
        }
        server = new StandInServer(StandInServer.DEFAULT_PORT,
                new JSONObject("{\"pageSize\":2,\"shortcuts\":[" + shortcuts + "]}"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void waitForGrid(FolderShortcutActivity activity) throws InterruptedException {
        for (int i = 0; i < 100 && activity.gridView.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void replaceLoadsTheNextPage() throws Exception {
        Intent intent = new Intent().putExtra("title", "Recommended");
        FolderShortcutActivity activity = Robolectric.buildActivity(FolderShortcutActivity.class, intent).setup().get();
        waitForGrid(activity);
        assertEquals("Recommended", ((TextView) activity.findViewById(R.id.grid_activity_title)).getText().toString());
        assertEquals(2, activity.shortcutAdapter.getCount());
        assertEquals("App 1", ((ShortcutItem) activity.shortcutAdapter.getItem(0)).getAppName());

        activity.findViewById(R.id.replacement_btn).performClick();
        assertEquals(View.INVISIBLE, activity.gridView.getVisibility());
        waitForGrid(activity);
        assertEquals(1, activity.shortcutAdapter.getCount());
        assertEquals("App 3", ((ShortcutItem) activity.shortcutAdapter.getItem(0)).getAppName());
    }
}
