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
 * The home <-> drawer scene transitions TintAnimationFactory builds, played forward (home to
 * drawer) and reversed (drawer to home) on two screens under one parent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SceneTransitionTest {
    private static final int WIDTH = EngineTestSupport.WIDTH;
    private static final int HEIGHT = EngineTestSupport.HEIGHT;

    private UIStage stage;
    private TouchLayer home;
    private TouchLayer drawer;
    private int started;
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

    interface Maker {
        ScreenTransition make(float duration, TouchLayer in, TouchLayer out);
    }

    /** Plays one transition from out to in, reversed or not, for up to three seconds of frames. */
    private void play(Maker maker, TouchLayer in, TouchLayer out, boolean reversed) {
        ScreenTransition transition = maker.make(0.5f, in, out);
        if (transition instanceof ReversibleAction) {
            ((ReversibleAction) transition).setReversed(reversed);
        }
        if (transition instanceof Flippable) {
            ((Flippable) transition).setAnchor(WIDTH * 0.5f, HEIGHT * 0.5f, 0f);
        }
        transition.setListener(new ScreenTransition.TransitionListener() {
            @Override
            public void onStart(ScreenTransition s) {
                started++;
            }

            @Override
            public void onEnd(ScreenTransition s) {
                ended++;
            }
        });
        transition.play();
        assertTrue(stage.isInputBlocked());
        for (int i = 0; i < 30 && ended < started; i++) {
            stage.renderFrame(0.1f);
        }
        // Frames go on after the end, as in the running app.
        stage.renderFrame(0.1f);
        stage.renderFrame(0.1f);
    }

    private void openAndClose(Maker maker) {
        started = ended = 0;
        play(maker, drawer, home, false);
        assertEquals(1, ended);
        assertTrue(drawer.isVisible());
        assertFalse(home.isVisible());
        assertEquals(0f, drawer.getX(), 0.01f);
        assertEquals(1f, drawer.getScale(), 0.01f);
        assertEquals(1f, drawer.getOpacity(), 0.01f);
        assertFalse(stage.isInputBlocked());

        play(maker, home, drawer, true);
        assertEquals(2, ended);
        assertTrue(home.isVisible());
        assertFalse(drawer.isVisible());
        assertEquals(1f, home.getOpacity(), 0.01f);
        assertFalse(stage.isInputBlocked());
    }

    @Test
    public void slideOpensAndClosesTheDrawer() {
        openAndClose(SlideScreenTransition::new);
    }

    @Test
    public void flipOpensAndClosesTheDrawer() {
        openAndClose(FlipScreenTransition::new);
    }

    @Test
    public void zoomOpensAndClosesTheDrawer() {
        openAndClose(ZoomTransition::new);
    }

    @Test
    public void cubeOpensAndClosesTheDrawer() {
        openAndClose(CubeTransition::new);
    }

    @Test
    public void pushOpensAndClosesTheDrawer() {
        openAndClose(PushTransition::new);
    }

    @Test
    public void gridFlipOpensAndClosesTheDrawer() {
        openAndClose(ScaleFlipTransition::new);
    }

    @Test
    public void tileFadeOpensAndClosesTheDrawer() {
        openAndClose(GrowAnimation::new);
    }

    @Test
    public void panelSwitchOpensAndClosesTheDrawer() {
        openAndClose(PanelSwitchAnimation::new);
    }

    @Test
    public void showHideOpensAndClosesTheDrawer() {
        openAndClose(ShowHideAnimatedNode::new);
    }
}
