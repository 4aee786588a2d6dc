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
 * The picker's paged panels show a scroll arrow toward each side that has more pages: on the
 * first page only the right arrow, on the last only the left one, none with a single page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerArrowsTest {
    private UIStage stage;
    private PhysicsWorldNode scene;
    /** Placed at the right edge, as PickerMenu places its back arrow. */
    private Sprite right;
    /** The flipped copy at the left edge. */
    private Sprite left;

    @Before
    public void setUp() {
        EngineTestSupport.setUpBackend(new AndroidGlApi());
        AppContext.viewConfig = EngineTestSupport.fake(ScreenInfo.class);
        stage = UIStage.getInstance();
        scene = EngineTestSupport.showScene(stage);
        right = new Sprite();
        left = new Sprite();
    }

    @After
    public void tearDown() {
        UIStage.disposeInstance();
    }

    private static void addPages(GridPage panel, int count) {
        for (int i = 0; i < count; i++) {
            panel.addPage(EngineTestSupport.newScreen(true));
        }
    }

    @Test
    public void arrowScrollerFadesTheArrowOfTheEndItIsAt() {
        PageArrowsNode scroller = new PageArrowsNode(null, new GridPage.GridConfig(null), right, left);
        scroller.setSize(EngineTestSupport.WIDTH, EngineTestSupport.HEIGHT);
        scroller.setVertical(false);
        scroller.addChild(right);
        scroller.addChild(left);
        addPages(scroller, 3);
        scene.addChild(scroller);

        scroller.jumpToPage(0);
        EngineTestSupport.renderFrames(stage, 20, 0.05f);
        assertEquals(1f, right.getOpacity(), 0f);
        assertEquals(0f, left.getOpacity(), 0f);

        scroller.jumpToPage(2);
        EngineTestSupport.renderFrames(stage, 20, 0.05f);
        assertEquals(0f, right.getOpacity(), 0f);
        assertEquals(1f, left.getOpacity(), 0f);
    }

    @Test
    public void panelArrowsFollowThePageAndHideWithOnePage() {
        FlipSpriteNode panel = new FlipSpriteNode(null, new GridPage.GridConfig(null), 0f, 0f, 0, right, left);
        panel.setVertical(false);
        addPages(panel, 1);
        panel.jumpToPage(0);
        assertFalse(right.isVisible());
        assertFalse(left.isVisible());

        addPages(panel, 2);
        panel.jumpToPage(0);
        assertTrue(right.isVisible());
        assertTrue(left.isVisible());
        // Only the left arrow is fading out; the right one is already shown.
        assertEquals(0, right.getNumberOfRunningActions());
        assertEquals(1, left.getNumberOfRunningActions());
    }
}
