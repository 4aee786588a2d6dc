package com.evvavo.store.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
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
 * The store asks the stand-in server for its tabs and rebuilds its headers and pages from the
 * answer; a touch on a header switches to its page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StoreActivityTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        JSONObject data = new JSONObject("{\"store\":["
                + "{\"tabType\":\"apps\",\"items\":[{\"cid\":\"11\",\"ctype\":\"cpa\",\"pn\":\"org.example.one\","
                + "\"title\":\"One\",\"desc\":\"first\"}]},"
                + "{\"tabType\":\"game\",\"items\":[]},"
                + "{\"tabType\":\"theme\",\"items\":[]},"
                + "{\"tabType\":\"adv\",\"items\":[]}]}");
        server = new StandInServer(StandInServer.DEFAULT_PORT, data);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static String text(StoreActivity activity, int headerId) {
        return ((TextView) activity.findViewById(headerId).findViewById(R.id.header_tab_text)).getText().toString();
    }

    @Test
    public void showsTheTabsTheServerLists() throws Exception {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();

        for (int i = 0; i < 100 && activity.findViewById(R.id.header_tab3).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(View.VISIBLE, activity.findViewById(R.id.header_tab3).getVisibility());
        assertEquals(activity.getString(R.string.hot_app), text(activity, R.id.header_tab0));
        assertEquals(activity.getString(R.string.lite_game), text(activity, R.id.header_tab1));
        assertEquals(activity.getString(R.string.theme), text(activity, R.id.header_tab2));
        assertEquals(activity.getString(R.string.my_theme), text(activity, R.id.header_tab3));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.jazzy_container).getVisibility());
        // apps, game, theme and adv: adv has no page of its own, "my" is always added.
        assertEquals(4, activity.getSharedPreferences("TAB_NUM", Context.MODE_PRIVATE).getInt("TAB_NUM", 0));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        // Without an "order" extra, themes come first among the types with data.
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void aTouchOnATabHeaderShowsItsPage() throws Exception {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        for (int i = 0; i < 100 && activity.findViewById(R.id.header_tab3).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View apps = activity.findViewById(R.id.header_tab0);
        apps.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        assertEquals(0, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, apps.findViewById(R.id.header_tab_select).getVisibility());
        assertEquals(View.INVISIBLE,
                activity.findViewById(R.id.header_tab2).findViewById(R.id.header_tab_select).getVisibility());
    }
}
