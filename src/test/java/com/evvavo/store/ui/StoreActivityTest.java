package com.evvavo.store.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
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
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The store asks the stand-in server for its tabs and rebuilds its headers and pages from the
 * answer; a touch on a header, or a finger swipe on the pages, switches to a page that shows its items.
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
                + "{\"tabType\":\"game\",\"items\":[{\"cid\":\"21\",\"ctype\":\"cpa\",\"pn\":\"org.example.kart\","
                + "\"title\":\"Kart\",\"desc\":\"race\"}]},"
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

    /** The store, once the server's answer has rebuilt its tabs. */
    private static StoreActivity open() throws InterruptedException {
        StoreActivity activity = Robolectric.buildActivity(StoreActivity.class).setup().get();
        for (int i = 0; i < 100 && activity.findViewById(R.id.header_tab3).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    @Test
    public void showsTheTabsTheServerLists() throws Exception {
        StoreActivity activity = open();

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
        StoreActivity activity = open();

        View apps = activity.findViewById(R.id.header_tab0);
        apps.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, listed(pager, AppsTab.class));
        assertEquals(View.VISIBLE, apps.findViewById(R.id.header_tab_select).getVisibility());
        assertEquals(View.INVISIBLE,
                activity.findViewById(R.id.header_tab2).findViewById(R.id.header_tab_select).getVisibility());
    }

    /** A finger drawn rightwards across the pager, which turns it one page back. */
    private static void swipeRight(ViewPager pager) {
        long down = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 40, y, 0));
        for (int step = 1; step <= 10; step++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, 40 + step * 20, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP, 240, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** The number of items the list of the given page shows. */
    private static int listed(ViewPager pager, Class<?> page) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getClass() == page) {
                return ((ListView) ((ViewGroup) pager.getChildAt(i)).getChildAt(0)).getCount();
            }
        }
        return -1;
    }

    @Test
    public void aPageReachedByASwipeShowsItsItems() throws Exception {
        StoreActivity activity = open();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());

        swipeRight(pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, listed(pager, GameTab.class));
        assertEquals(View.VISIBLE,
                activity.findViewById(R.id.header_tab1).findViewById(R.id.header_tab_select).getVisibility());

        swipeRight(pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(1, listed(pager, AppsTab.class));
    }

    @Test
    public void withoutGamesTheThemesPageStillComesFirst() throws Exception {
        server.stop();
        server = new StandInServer(StandInServer.DEFAULT_PORT, new JSONObject("{\"store\":["
                + "{\"tabType\":\"theme\",\"items\":[]},{\"tabType\":\"adv\",\"items\":[]},"
                + "{\"tabType\":\"apps\",\"items\":[{\"cid\":\"11\",\"ctype\":\"cpa\",\"pn\":\"org.example.one\","
                + "\"title\":\"One\",\"desc\":\"first\"}]}]}"));
        server.start();
        StoreActivity activity = open();

        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // apps, theme and my.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.theme), text(activity, R.id.header_tab1));
    }
}
