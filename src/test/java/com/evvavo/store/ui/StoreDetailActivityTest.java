package com.evvavo.store.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A store item tapped in its tab opens its detail: size, downloads, name and one mark per picture;
 * an installed item's button opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreDetailActivityTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(StandInServer.DEFAULT_PORT, new JSONObject("{\"store\":[{\"tabType\":\"theme\","
                + "\"items\":[{\"cid\":\"21\",\"ctype\":\"theme\",\"pn\":\"org.example.theme\",\"title\":\"Blue\","
                + "\"desc\":\"A blue theme\",\"iurl\":\"\",\"size\":\"5242880\",\"total\":\"123456\","
                + "\"apptype\":\"Theme\",\"purl\":\"http://127.0.0.1:18760/p1.png#http://127.0.0.1:18760/p2.png\"}]}]}"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void idleUntil(View view, int visibility) throws InterruptedException {
        for (int i = 0; i < 100 && view.getVisibility() != visibility; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opens the store, taps its one theme and opens the detail the tap asks for. */
    private static StoreDetailActivity openDetail() throws Exception {
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class).setup().get();
        ViewPager pager = (ViewPager) store.findViewById(R.id.viewpager);
        for (int i = 0; i < 100 && pager.getAdapter().getCount() != 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ThemeTab themeTab = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ThemeTab) {
                themeTab = (ThemeTab) pager.getChildAt(i);
            }
        }
        ListView list = (ListView) ((ViewGroup) themeTab).getChildAt(0);
        // The pager starts with the stored two-tab layout, so wait for the server's item itself.
        for (int i = 0; i < 100 && list.getAdapter().getCount() != 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(store).getNextStartedActivity();
        assertEquals("theme", detail.getStringExtra("key"));

        StoreDetailActivity activity = Robolectric.buildActivity(StoreDetailActivity.class, detail).setup().get();
        idleUntil(activity.findViewById(R.id.detail_body), View.VISIBLE);
        return activity;
    }

    @Test
    public void tappedItemShowsItsDetail() throws Exception {
        StoreDetailActivity activity = openDetail();

        assertEquals("5.0" + activity.getString(R.string.store_sizemb),
                ((TextView) activity.findViewById(R.id.detail_size)).getText().toString());
        assertEquals("12.3" + activity.getString(R.string.store_tenthousand),
                ((TextView) activity.findViewById(R.id.detail_load)).getText().toString());
        assertEquals("Blue", ((TextView) activity.findViewById(R.id.detail_app_name)).getText().toString());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.image_mark_container)).getChildCount());
        assertEquals(activity.getString(R.string.store_download),
                ((TextView) activity.findViewById(R.id.detail_install_txt)).getText().toString());
    }

    @Test
    public void installedItemIsOpenedFromItsDetail() throws Exception {
        ComponentName main = new ComponentName("org.example.theme", "org.example.theme.Main");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        StoreDetailActivity activity = openDetail();
        assertEquals(activity.getString(R.string.store_open),
                ((TextView) activity.findViewById(R.id.detail_install_txt)).getText().toString());

        activity.findViewById(R.id.detail_install_btn).performClick();

        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
