package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.launcher.HomeScene;
import app.launcher.UIStage;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class VSLauncherTest {
    private HSLauncher launcher;

    @After
    public void finish() {
        if (launcher != null) {
            LauncherStart.finish(launcher);
        }
    }

    @Test
    public void startShowsTheHomeScene() {
        launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);

        HomeScene scene = launcher.getScene();
        assertNotNull(scene);
        assertSame(scene, UIStage.getInstance().getCurrentScene());
        // 1 is HomeScene.HOME_SCREEN: the home pages are showing, not the drawer or the switcher.
        assertEquals(1, scene.getState());
        // The default layout's items stand on the first home page and in the hotseat.
        String shown = LauncherStart.describe(launcher);
        assertTrue(shown, shown.contains("Home page 1:\n  Camera at 0,3\n"));
        assertTrue(shown, shown.contains("Hotseat page 1:\n  Phone at 0,0\n"));
    }
}
