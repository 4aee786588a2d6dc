package com.evvavo.store.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvavo.launcher.venus.R;
import com.evvavo.sdk.server.StandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A recommended app tapped on the folder page opens its detail, loaded by cid, and its button
 * downloads the package until it offers to install it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CustomDetailActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        File apk = folder.newFile("app.apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[64 * 1024]);
        out.close();
        server = new StandInServer(StandInServer.DEFAULT_PORT, new JSONObject("{\"apk\":" + JSONObject.quote(apk.getPath())
                + ",\"shortcuts\":[" + product("31", "Pushed", 0) + "," + product("32", "Shots", 3) + ","
                + product("33", "One shot", 1) + "]}"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idleUntil(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A recommended app with the given number of screenshots, each at the stand-in server. */
    private static String product(String cid, String title, int screenshots) {
        StringBuilder purl = new StringBuilder();
        for (int i = 0; i < screenshots; i++) {
            purl.append(i == 0 ? "" : "#").append("http://127.0.0.1:").append(StandInServer.DEFAULT_PORT).append("/shot").append(i);
        }
        return "{\"cid\":\"" + cid + "\",\"ctype\":\"cpa\",\"pn\":\"org.example.p" + cid + "\",\"title\":\"" + title
                + "\",\"appName\":\"" + title + "\",\"desc\":\"d\",\"dd\":\"0\",\"ig\":\"1\",\"iurl\":\"\",\"size\":\"65536\","
                + "\"total\":\"42\",\"apptype\":\"Tools\",\"purl\":\"" + purl + "\"}";
    }

    /** The detail intent that a tap on the folder page's item at position starts. */
    private static Intent tapInFolder(int position) throws InterruptedException {
        FolderShortcutActivity folder = Robolectric.buildActivity(FolderShortcutActivity.class).setup().get();
        for (int i = 0; i < 100 && folder.shortcutAdapter.getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        folder.gridView.performItemClick(null, position, position);
        return shadowOf(folder).getNextStartedActivity();
    }

    @Test
    public void downloadsARecommendedApp() throws Exception {
        Intent intent = tapInFolder(0);
        CustomDetailActivity activity = Robolectric.buildActivity(CustomDetailActivity.class, intent).setup().get();
        TextView button = (TextView) activity.findViewById(R.id.detail_install_txt);
        TextView name = (TextView) activity.findViewById(R.id.detail_app_name);
        idleUntil(name, "Pushed");
        assertEquals("Pushed", name.getText().toString());
        assertEquals("0.1MB", ((TextView) activity.findViewById(R.id.detail_size)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_body).getVisibility());
        assertEquals(activity.getString(R.string.store_download), button.getText().toString());

        activity.findViewById(R.id.detail_install_btn).performClick();
        idleUntil(button, activity.getString(R.string.store_install));
        assertEquals(activity.getString(R.string.store_install), button.getText().toString());
        assertEquals(2, activity.product.getStatus());
    }

    @Test
    public void aProductBroughtInByANewIntentReplacesTheScreenshotsOfTheLast() throws Exception {
        ActivityController<CustomDetailActivity> controller = Robolectric.buildActivity(CustomDetailActivity.class, tapInFolder(1)).setup();
        CustomDetailActivity activity = controller.get();
        TextView name = (TextView) activity.findViewById(R.id.detail_app_name);
        idleUntil(name, "Shots");
        activity.imagePager.setCurrentItem(2);

        controller.newIntent(tapInFolder(2));
        idleUntil(name, "One shot");
        assertEquals("One shot", name.getText().toString());
        assertEquals(1, activity.imagePagerAdapter.getCount());
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.image_mark_container)).getChildCount());
    }
}
