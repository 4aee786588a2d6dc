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
 * Drives a node tree through UIStage frames and touches, as the backend would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UIStageTest {
    private UIStage stage;
    private PhysicsWorldNode scene;

    @Before
    public void setUp() {
        EngineTestSupport.setUpBackend(new AndroidGlApi());
        stage = UIStage.getInstance();
        scene = EngineTestSupport.showScene(stage);
    }

    @After
    public void tearDown() {
        UIStage.disposeInstance();
    }

    @Test
    public void aSceneReplacedByAnotherIsDisposed() {
        PhysicsWorldNode next = EngineTestSupport.showScene(stage);

        assertEquals(next, stage.getCurrentScene());
        assertTrue(scene.isDisposed());
    }

    @Test
    public void sequenceOfActionsReachesItsEndState() {
        Node node = new Node();
        scene.addChild(node);
        node.runAction(Sequence.create(MoveToAction.to(0.5f, 120f, 80f), FadeToAction.to(0.3f, 0.25f)));

        stage.renderFrame(0.1f);
        stage.renderFrame(0.2f);
        // 0.2 s into the move: 40% of the way, not yet faded.
        assertEquals(48f, node.getX(), 0.01f);
        assertEquals(1f, node.getOpacity(), 0.01f);

        EngineTestSupport.renderFrames(stage, 10, 0.1f);
        assertEquals(120f, node.getX(), 0.01f);
        assertEquals(80f, node.getY(), 0.01f);
        assertEquals(0.25f, node.getOpacity(), 0.01f);
        assertEquals(0, node.getNumberOfRunningActions());
    }

    @Test
    public void easedMoveThenCallbackOnceThenHide() {
        Node node = new Node();
        scene.addChild(node);
        int[] calls = {0};
        node.runAction(Sequence.create(PowerEase.create(MoveToAction.to(1f, 100f, 0f), 2f),
                CallbackAction2.create(() -> calls[0]++), Callback.create()));

        stage.renderFrame(0f);
        stage.renderFrame(0.5f);
        // Eased in with power 2: half the time covers a quarter of the way.
        assertEquals(25f, node.getX(), 0.01f);
        assertEquals(0, calls[0]);
        assertTrue(node.isVisible());

        EngineTestSupport.renderFrames(stage, 5, 0.2f);
        assertEquals(100f, node.getX(), 0.01f);
        assertEquals(1, calls[0]);
        assertFalse(node.isVisible());
    }

    @Test
    public void tapReachesTheNodeUnderItOnly() {
        TouchLayer button = new TouchLayer();
        button.setSize(100f, 100f);
        button.setPosition(50f, 50f);
        button.enableTouch();
        int[] taps = {0};
        button.setOnClickListener((EventDispatcher) (self, event) -> taps[0]++);
        scene.addChild(button);

        // Screen y runs downwards: stage y 50..150 is screen y 650..750.
        stage.touchDown(100, 700, 0, 0);
        stage.touchUp(100, 700, 0, 0);
        assertEquals(1, taps[0]);

        stage.touchDown(300, 100, 0, 0);
        stage.touchUp(300, 100, 0, 0);
        assertEquals(1, taps[0]);
    }

    @Test
    public void gestureDetectorReportsTapInLayerCoordinates() {
        TouchLayer layer = new TouchLayer();
        layer.setSize(100f, 100f);
        layer.setPosition(50f, 50f);
        layer.enableTouch();
        float[] tap = new float[2];
        layer.setOnGestureListener(new GestureHandler() {
            @Override
            public void onTap(TouchEvent event, float x, float y, int pointer, int button) {
                tap[0] = x;
                tap[1] = y;
            }
        });
        scene.addChild(layer);

        stage.touchDown(60, 740, 0, 0);
        stage.touchUp(60, 740, 0, 0);
        assertEquals(10f, tap[0], 0.01f);
        assertEquals(10f, tap[1], 0.01f);
    }
}
