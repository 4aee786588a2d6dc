package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.evvavo.launcher.framework.HSLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.launcher.HomeScene;
import app.launcher.LauncherSettings;
import app.launcher.ResourceCache;
import app.launcher.ShortcutView;
import app.launcher.TextLabel;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class HomeSceneTest {
    /** Started once: a second launcher in the same process would find the first's scene. */
    private static HSLauncher launcher;

    private static HSLauncher launcher() {
        if (launcher == null) {
            launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        }
        return launcher;
    }

    @Test
    public void queuedAtlasesAreCachedOnceTheHomeScreenIsBound() {
        launcher();

        // toolbar.pack and the scroller arrow texture are among the packs the scene queues at its
        // start; by the time the home screen is bound they are in the cache.
        assertNotNull(ResourceCache.getInstance().getRegion("trash_delete_normal_holo"));
        assertNotNull(ResourceCache.getInstance().getRegion("common_scroller_arrow"));
    }

    @Test
    public void appliedSettingsStyleTheNextHomeIconLabel() {
        HomeScene scene = launcher().getScene();

        // The config's blur is 4 (level 1); level 2 is blur 5.
        LauncherSettings.setShortcutShadowBlur("2");
        LauncherSettings.setShortcutShadowEnable(false);
        scene.applySettings();

        ShortcutView icon = scene.createShortcutView(-100L);
        TextLabel.LabelStyle style = icon.getLabelStyle();
        // The label's shadow blur is the style's shadow.outlineWidth.
        assertEquals(5f, style.shadow.outlineWidth, 0f);
        assertFalse(style.shadow.enabled);
    }
}
