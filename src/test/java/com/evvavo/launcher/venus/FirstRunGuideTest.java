package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.launcher.GuideScreen;
import app.launcher.Node;
import app.launcher.SplashScreenLayer;
import app.launcher.UIStage;

/**
 * The first run: the splash, then the guide's three pages, swiped through; enter closes the guide
 * and it is not shown again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class FirstRunGuideTest {
    private HSLauncher launcher;

    @After
    public void finish() {
        if (launcher != null) {
            LauncherStart.finish(launcher);
        }
    }

    @Test
    public void swipeThroughTheGuideThenEnterClosesItForGood() {
        launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        SplashScreenLayer splash = splash(launcher);
        assertNotNull(splash);
        GuideScreen guide = (GuideScreen) splash.getChildByName("guidescreen");
        // The splash fades and the guide takes touches after 1.8 s.
        frames(launcher, 120);
        assertEquals(0, guide.getCurrentPage());

        swipeLeft(launcher);
        assertEquals(1, guide.getCurrentPage());
        swipeLeft(launcher);
        assertEquals(2, guide.getCurrentPage());

        // The enter button: centred at half the width, a quarter of the height from the bottom.
        tap(launcher, LauncherStart.WIDTH / 2, LauncherStart.HEIGHT * 3 / 4);
        frames(launcher, 80);
        assertNull(splash(launcher));
        assertFalse(SplashScreenLayer.shouldShowSplash());
    }

    private static SplashScreenLayer splash(HSLauncher launcher) {
        for (Node child : launcher.getScene().getChildren()) {
            if (child instanceof SplashScreenLayer) {
                return (SplashScreenLayer) child;
            }
        }
        return null;
    }

    private static void swipeLeft(HSLauncher launcher) {
        int y = LauncherStart.HEIGHT / 2;
        UIStage.getInstance().touchDown(LauncherStart.WIDTH * 4 / 5, y, 0, 0);
        LauncherStart.frame(launcher);
        for (int x = LauncherStart.WIDTH * 4 / 5; x > LauncherStart.WIDTH / 5; x -= 100) {
            UIStage.getInstance().touchDragged(x, y, 0);
            LauncherStart.frame(launcher);
        }
        UIStage.getInstance().touchUp(LauncherStart.WIDTH / 5, y, 0, 0);
        frames(launcher, 60);
    }

    private static void tap(HSLauncher launcher, int x, int y) {
        UIStage.getInstance().touchDown(x, y, 0, 0);
        LauncherStart.frame(launcher);
        UIStage.getInstance().touchUp(x, y, 0, 0);
        LauncherStart.frame(launcher);
    }

    private static void frames(HSLauncher launcher, int count) {
        for (int i = 0; i < count; i++) {
            LauncherStart.frame(launcher);
        }
    }
}
