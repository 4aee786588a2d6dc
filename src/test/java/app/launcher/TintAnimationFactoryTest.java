package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * TintAnimationFactory picks the scene transition by type, fills in each type's default duration
 * and tells the listener when the switch is done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TintAnimationFactoryTest {
    private static final int WIDTH = EngineTestSupport.WIDTH;
    private static final int HEIGHT = EngineTestSupport.HEIGHT;

    private UIStage stage;
    private TouchLayer home;
    private TouchLayer drawer;
    private int ended;

    @Before
    public void setUp() {
        TouchLayer[] screens = EngineTestSupport.showHomeAndDrawer();
        stage = UIStage.getInstance();
        home = screens[0];
        drawer = screens[1];
    }

    @After
    public void tearDown() {
        UIStage.disposeInstance();
    }

    private TintAnimationFactory factory(int type) {
        TintAnimationFactory factory = TintAnimationFactory.getInstance();
        factory.setType(type);
        factory.setAlternate(false);
        factory.setTint(WIDTH * 0.5f, HEIGHT * 0.5f, 0f);
        factory.setListener(new ScreenTransition.NoOpTransitionListener() {
            @Override
            public void onEnd(ScreenTransition s) {
                ended++;
            }
        });
        return factory;
    }

    @Test
    public void aZeroDurationTakesTheTypesDefault() {
        // Type 0, the slide, lasts 0.5 s when no duration is given.
        factory(0).playAnimation(0f, drawer, home);
        stage.renderFrame(0.2f);
        stage.renderFrame(0.2f);
        assertEquals(0, ended);
        stage.renderFrame(0.2f);
        stage.renderFrame(0.1f);
        assertEquals(1, ended);
        assertTrue(drawer.isVisible());
        assertFalse(home.isVisible());
    }

    @Test
    public void theAlternateGridFlipClosesTheDrawer() {
        factory(6).playAnimation(0f, drawer, home);
        EngineTestSupport.renderFrames(stage, 15, 0.1f);
        TintAnimationFactory factory = factory(6);
        factory.setAlternate(true);
        factory.playAnimation(0f, home, drawer);
        EngineTestSupport.renderFrames(stage, 15, 0.1f);
        assertEquals(2, ended);
        assertTrue(home.isVisible());
        assertFalse(drawer.isVisible());
        assertFalse(stage.isInputBlocked());
    }
}
