package app.launcher;

import static org.junit.Assert.assertEquals;

import android.content.ComponentName;
import android.content.Intent;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The drawer's apps tab: the pager lists the apps in pages of columns x rows, in the order of the
 * sort style, and a new sort reorders them at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrawerAppsTest {
    private static final int WIDTH = EngineTestSupport.WIDTH;
    private static final int HEIGHT = EngineTestSupport.HEIGHT;

    private GridPage pager;

    @Before
    public void setUp() {
        EngineTestSupport.setUpBackend(new AndroidGlApi(), EngineTestSupport.DENSITY_ONE);
        AppContext.viewConfig = new TouchConfig(RuntimeEnvironment.getApplication());
        // No launcher activity: pages are laid out but not filled with icon views.
        AppContext.contextHolder = EngineTestSupport.fake(ContextHost.class, EngineTestSupport.DENSITY_ONE);
        // The app filter comes from the context holder, whose icon cache needs an icon size.
        LauncherUtils.setIconSize(48, 160);
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        new AppContextHolder();
        UIStage.getInstance();
    }

    @After
    public void tearDown() {
        UIStage.disposeInstance();
        AppContextHolder.release();
    }

    private static AppInfo app(String title, long installTime) {
        AppInfo app = new AppInfo();
        app.title = title;
        app.componentName = new ComponentName("pkg." + title, "pkg." + title + ".Main");
        app.intent = new Intent(Intent.ACTION_MAIN).setComponent(app.componentName);
        app.sortId = installTime;
        return app;
    }

    /** A pager of 4 x 5 icons in the apps-only layout, as DrawerScreen.buildDrawer sets it up. */
    private GridPage pager(int sortStyle) {
        GridPage pager = new GridPage(new GridPage.GridConfig(false, 0, sortStyle));
        pager.applyRawLayout(WIDTH, HEIGHT, 4, 5, 100, 120, 10, 10, 10, 10, 10, 10,
                3, 2, 150, 200, 10, 10, 10, 10, 10, 10);
        pager.setLayoutMode(0);
        return pager;
    }

    private static String titles(GridPage pager) {
        StringBuilder sb = new StringBuilder();
        for (ItemInfo2 item : pager.items) {
            sb.append(item.title).append(' ');
        }
        return sb.toString().trim();
    }

    private static ArrayList<ItemInfo2> apps(int count) {
        ArrayList<ItemInfo2> list = new ArrayList<ItemInfo2>();
        // Titles run backwards against install time: "a00" is the newest.
        for (int i = count - 1; i >= 0; i--) {
            list.add(app(String.format("a%02d", i), 1000L - i));
        }
        return list;
    }

    @Test
    public void appsAreListedByNameInPagesOfTwenty() {
        pager = pager(0);
        pager.setItems(apps(23));

        assertEquals(2, pager.getPageCount());
        assertEquals(2, pager.getPageCount2());
        assertEquals("a00", pager.items.get(0).title);
        assertEquals("a22", pager.items.get(22).title);
    }

    @Test
    public void timeAndFrequencySortsOrderTheApps() {
        pager = pager(2);
        pager.setItems(apps(3));
        // Style 2: oldest install first.
        assertEquals("a02 a01 a00", titles(pager));

        pager = pager(1);
        pager.setItems(apps(3));
        // Style 1: newest install first.
        assertEquals("a00 a01 a02", titles(pager));
    }

    @Test
    public void changingTheSortReordersAtOnce() {
        pager = pager(0);
        pager.setItems(apps(25));
        assertEquals("a00", pager.items.get(0).title);

        pager.setSortComparator(CollatorHolder.getComparator(false, false));

        assertEquals("a24", pager.items.get(0).title);
        assertEquals("a00", pager.items.get(24).title);
        assertEquals(2, pager.getPageCount());
    }

    @Test
    public void addedAppsGoToTheirSortedPlaceAndRemovedOnesLeave() {
        pager = pager(0);
        pager.setItems(apps(20));
        assertEquals(1, pager.getPageCount());

        ArrayList<AppInfo> added = new ArrayList<AppInfo>();
        added.add(app("a05x", 5L));
        pager.addApps(added);
        assertEquals("a05x", pager.items.get(6).title);
        assertEquals(2, pager.getPageCount());

        pager.removeApps(added);
        assertEquals("a06", pager.items.get(6).title);
        assertEquals(1, pager.getPageCount());
    }

    @Test
    public void theLauncherItselfIsNotListed() {
        pager = pager(0);
        pager.setItems(apps(2));

        ArrayList<AppInfo> added = new ArrayList<AppInfo>();
        AppInfo self = app("Launcher", 1L);
        self.componentName = new ComponentName("com.evvavo.launcher.venus", "com.evvavo.launcher.venus.VSLauncher");
        added.add(self);
        pager.addApps(added);

        assertEquals("a00 a01", titles(pager));
    }
}
