package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.utils.GdxNativesLoader;

import java.lang.reflect.Proxy;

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
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    private UIStage stage;
    private PhysicsWorldNode scene;

    /** A stand-in for a backend interface: answers the screen size and defaults elsewhere. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            switch (method.getName()) {
                case "getWidth": case "getBackBufferWidth": return WIDTH;
                case "getHeight": case "getBackBufferHeight": return HEIGHT;
                case "getType": return Application.ApplicationType.Android;
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default: break;
            }
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            if (r == float.class) return 0f;
            if (r.isInterface()) return fake(r);
            return null;
        });
    }

    @Before
    public void setUp() {
        // Matrix4's projection and inversion are native.
        GdxNativesLoader.load();
        Gdx.graphics = AppContext.graphics = fake(Graphics.class);
        Gdx.app = AppContext.app = fake(Application.class);
        Gdx.input = AppContext.input = fake(Input.class);
        // GLES20 calls are no-ops under Robolectric, with fake ids and compile status.
        AndroidGlApi gl = new AndroidGlApi();
        Gdx.gl = Gdx.gl20 = gl;
        AppContext.gl = gl;
        stage = UIStage.getInstance();
        scene = new PhysicsWorldNode();
        stage.showScene(scene);
        // The first frame switches the scene in, so its children run.
        stage.renderFrame(0f);
    }

    @After
    public void tearDown() {
        UIStage.disposeInstance();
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

        for (int i = 0; i < 10; i++) {
            stage.renderFrame(0.1f);
        }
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

        for (int i = 0; i < 5; i++) {
            stage.renderFrame(0.2f);
        }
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
