package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.launcher.CellLayout2;
import app.launcher.HomeScreen;
import app.launcher.ItemInfo2;
import app.launcher.ItemInfoNode;
import app.launcher.PagerView;
import app.launcher.UIStage;

/**
 * A finger's tap on an app icon of a home page, or of the hotseat, starts that app's activity;
 * so does a tap once the edit panel has been opened and closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class HomeTapLaunchTest {

    @Test
    public void tapOnAHomeIconOrAHotseatIconStartsItsApp() {
        skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        HomeScreen home = launcher.getScene().getMainScreen();

        tap(launcher, home.getHomePages(), "Camera");
        assertEquals("com.android.camera2", nextStartedPackage());
        tap(launcher, home.getHotseat(), "Contacts");
        assertEquals("com.android.contacts", nextStartedPackage());

        LauncherStart.tapShortcut(launcher, "action_effect");
        frames(launcher, 60);
        home.hidePicker();
        frames(launcher, 60);
        tap(launcher, home.getHomePages(), "Gallery");
        assertEquals("com.android.gallery3d", nextStartedPackage());
        LauncherStart.finish(launcher);
    }

    /** A later start: the first-run guide, which covers the home screen, is not shown. */
    static void skipFirstRunGuide() {
        RuntimeEnvironment.getApplication().getSharedPreferences("launcher.splash_screen", Context.MODE_PRIVATE)
                .edit().putBoolean("splash_screen.show", false).commit();
    }

    static void frames(HSLauncher launcher, int count) {
        for (int i = 0; i < count; i++) {
            LauncherStart.frame(launcher);
        }
    }

    private static String nextStartedPackage() {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return started == null ? null : started.getComponent().getPackageName();
    }

    /**
     * A finger down and up, a frame apart, on the middle of the cell of the titled item on the
     * pager's current page.
     */
    static void tap(HSLauncher launcher, PagerView pager, String title) {
        CellLayout2 page = (CellLayout2) pager.getPage(pager.getCurrentPage());
        for (ItemInfoNode view : LauncherStart.itemViews(page, new ArrayList<ItemInfoNode>())) {
            ItemInfo2 item = view.getItemInfo();
            if (title.equals(String.valueOf(item.title))) {
                tap(launcher, page, item);
                return;
            }
        }
        throw new AssertionError(title + " is not on the current page");
    }

    /** A finger down and up, a frame apart, on the middle of the item's cell of page. */
    static void tap(HSLauncher launcher, CellLayout2 page, ItemInfo2 item) {
        float[] centre = new float[2];
        page.cellSpanCenterFloat(item.cellX, item.cellY, 1, 1, centre);
        page.convertToWindowSpace(centre);
        UIStage.getInstance().touchDown((int) centre[0], (int) centre[1], 0, 0);
        LauncherStart.frame(launcher);
        UIStage.getInstance().touchUp((int) centre[0], (int) centre[1], 0, 0);
        LauncherStart.frame(launcher);
    }
}
