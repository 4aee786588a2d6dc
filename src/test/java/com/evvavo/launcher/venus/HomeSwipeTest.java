package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.launcher.AnimationStyles;
import app.launcher.ClothCurtain;
import app.launcher.DrawerMenuItem;
import app.launcher.HomeScreen;
import app.launcher.IndicatorDot;
import app.launcher.LauncherSettings;
import app.launcher.Node;
import app.launcher.PageIndicator;
import app.launcher.RandomEffectFactory;
import app.launcher.ScrollItem;
import app.launcher.WallpaperController;
import app.launcher.Workspace3;

/**
 * Swiping the home pages from the start: the effect picked in the effects panel turns the page,
 * the indicator and the wallpaper follow, the pages wrap at the ends while loop-around is on, and
 * the effect stays picked after a restart; every effect of the panel, and random, turns a page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class HomeSwipeTest {

    @Test
    public void aSwipeTurnsThePageWithThePickedEffect() {
        HomeTapLaunchTest.skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        HomeScreen home = launcher.getScene().getMainScreen();
        Workspace3 pages = home.getHomePages();

        // The effect shortcut opens the effects panel; the cloth effect (24) is picked there.
        LauncherStart.tapShortcut(launcher, "action_effect");
        HomeTapLaunchTest.frames(launcher, 60);
        DrawerMenuItem cloth = find(home.getPickerPanel(), 24);
        cloth.getOnClickListener().dispatch(cloth, null);
        assertEquals(24, LauncherSettings.getHomeWorkspaceBarrelId());
        HomeTapLaunchTest.frames(launcher, 100);
        home.hidePicker();
        HomeTapLaunchTest.frames(launcher, 60);
        pages.jumpToPage(0);

        swipe(launcher, pages, -1);
        assertEquals(1, pages.getCurrentPage());
        assertTrue(pages.getFrameCache() instanceof ClothCurtain);
        PageIndicator indicator = (PageIndicator) pages.getPageListener();
        assertTrue(((IndicatorDot) indicator.getChildAt(1)).isSelected());
        // Three pages: the wallpaper moves by a third of its scroll range per page.
        assertEquals(1 / 3f, WallpaperController.peekInstance().getOffset(), 0.01f);

        // Loop-around (on in the shipped config): right from the first page to the last.
        swipe(launcher, pages, 1);
        swipe(launcher, pages, 1);
        assertEquals(2, pages.getCurrentPage());
        assertTrue(((IndicatorDot) indicator.getChildAt(2)).isSelected());
        pages.setLooping(false);
        swipe(launcher, pages, -1);
        assertEquals(2, pages.getCurrentPage());

        // The picked effect outlives a restart of the launcher's process.
        launcher = LauncherStart.restart(launcher);
        pages = launcher.getScene().getMainScreen().getHomePages();
        swipe(launcher, pages, -1);
        assertTrue(pages.getFrameCache() instanceof ClothCurtain);
        LauncherStart.finish(launcher);
    }

    @Test
    public void everyEffectOfThePanelAndRandomTurnThePage() {
        HomeTapLaunchTest.skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        pages.jumpToPage(0);

        int turns = 0;
        for (AnimationStyles.StyleEntry style : AnimationStyles.barrelStyles) {
            // As the panel sets it while the pages move.
            pages.setCacheMode(style.styleIndex);
            swipe(launcher, pages, -1);
            turns++;
            assertEquals("effect " + style.styleIndex, turns % 3, pages.getCurrentPage());
            // Random (2147483646) picks one of the numbered effects.
            Class<?> expected = style.styleIndex == 2147483646 ? ScrollItem.class
                    : RandomEffectFactory.createEffect(style.styleIndex).getClass();
            assertTrue("effect " + style.styleIndex, expected.isInstance(pages.getFrameCache()));
        }
        LauncherStart.finish(launcher);
    }

    /** The effect entry whose style is effect, under node. */
    private static DrawerMenuItem find(Node node, int effect) {
        if (node instanceof DrawerMenuItem && Integer.valueOf(effect).equals(node.getUserObject())) {
            return (DrawerMenuItem) node;
        }
        if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                DrawerMenuItem found = find(child, effect);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A finger on the GL view across the middle of the pages, towards the left (direction -1) or
     * the right (1), a frame per step, then lifted; the page then settles.
     */
    static void swipe(HSLauncher launcher, Workspace3 pages, int direction) {
        float[] middle = pages.convertToWindowSpace(pages.getWidth() / 2, pages.getHeight() / 2);
        int y = (int) middle[1];
        int from = (int) (middle[0] - direction * pages.getWidth() * 0.4f);
        int step = (int) (direction * pages.getWidth() * 0.1f);
        LauncherStart.touch(launcher, MotionEvent.ACTION_DOWN, from, y);
        LauncherStart.frame(launcher);
        for (int i = 1; i <= 8; i++) {
            LauncherStart.touch(launcher, MotionEvent.ACTION_MOVE, from + i * step, y);
            LauncherStart.frame(launcher);
        }
        LauncherStart.touch(launcher, MotionEvent.ACTION_UP, from + 8 * step, y);
        for (int i = 0; i < 100 && pages.isInteracting(); i++) {
            LauncherStart.frame(launcher);
        }
    }
}
