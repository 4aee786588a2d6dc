package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
 * Swiping the home pages: a fling turns one page with the selected effect, the page indicator
 * follows, and loop-around wraps at the ends only when set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HomePagesSwipeTest {
    private static final int WIDTH = 480;
    private static final int HEIGHT = 800;

    /** Event time handed out by the fake input, in nanoseconds. */
    private static long now;

    private UIStage stage;
    private PagerView pager;
    private PageIndicator indicator;

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            switch (method.getName()) {
                case "getWidth": case "getBackBufferWidth": return WIDTH;
                case "getHeight": case "getBackBufferHeight": return HEIGHT;
                case "getDensity": return 1f;
                case "getCurrentEventTime": return now;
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
        GdxNativesLoader.load();
        Gdx.graphics = AppContext.graphics = fake(Graphics.class);
        Gdx.app = AppContext.app = fake(Application.class);
        Gdx.input = AppContext.input = fake(Input.class);
        Gdx.files = AppContext.files = new com.badlogic.gdx.backends.android.DefaultAndroidFiles(
                org.robolectric.RuntimeEnvironment.getApplication().getAssets(),
                org.robolectric.RuntimeEnvironment.getApplication(), true);
        AppContext.viewConfig = fake(ScreenInfo.class);
        AndroidGlApi gl = new AndroidGlApi();
        Gdx.gl = Gdx.gl20 = gl;
        AppContext.gl = gl;
        stage = UIStage.getInstance();
        PhysicsWorldNode scene = new PhysicsWorldNode();
        stage.showScene(scene);
        stage.renderFrame(0f);

        pager = new PagerView();
        for (int i = 0; i < 3; i++) {
            TouchLayer page = new TouchLayer();
            page.setSize(WIDTH, HEIGHT);
            pager.addPage(page);
        }
        indicator = new PageIndicator(21, 16f, 16f);
        pager.setPageListener(indicator);
        pager.jumpToPage(0);
        scene.addChild(pager);
    }

    @After
    public void tearDown() {
        UIStage.disposeInstance();
    }

    private TouchEvent event(float x) {
        TouchEvent event = new TouchEvent();
        event.setX(x);
        event.setY(HEIGHT / 2f);
        event.toNodeSpace(pager);
        return event;
    }

    /** Drags from fromX to toX in 50 ms, releases, and lets the scroll settle. */
    private void swipe(float fromX, float toX) throws InterruptedException {
        assertTrue(pager.onTouchDown(pager, event(fromX)));
        for (int step = 1; step <= 5; step++) {
            now += 10000000L;
            pager.onTouchMoved(pager, event(fromX + (toX - fromX) * step / 5));
        }
        pager.onTouchDragged(pager, event(toX));
        for (int i = 0; i < 100 && pager.isScrolling(); i++) {
            Thread.sleep(20);
            pager.computeScroll();
        }
        assertFalse(pager.isScrolling());
    }

    private boolean dotSelected(int index) {
        return ((IndicatorDot) indicator.getChildAt(index)).isSelected();
    }

    @Test
    public void flingTurnsOnePageWithTheSelectedEffectAndTheIndicatorFollows() throws InterruptedException {
        pager.setCacheMode(1);
        swipe(400, 100);
        assertEquals(1, pager.getCurrentPage());
        assertTrue(pager.getFrameCache() instanceof CubeFoldEffect);
        assertTrue(dotSelected(1));
        assertFalse(dotSelected(0));

        pager.setCacheMode(20);
        swipe(100, 400);
        assertEquals(0, pager.getCurrentPage());
        assertTrue(pager.getFrameCache() instanceof PageTurnEffect);
        assertTrue(dotSelected(0));
    }

    @Test
    public void everyEffectNumberAndRandomModeRun() throws InterruptedException {
        for (int mode = 0; mode <= 26; mode++) {
            assertNotNull("effect " + mode, RandomEffectFactory.createEffect(mode));
        }
        pager.setCacheMode(2147483646);
        swipe(400, 100);
        assertNotNull(pager.getFrameCache());
        assertEquals(1, pager.getCurrentPage());
    }

    @Test
    public void loopAroundWrapsAtTheEndsOnlyWhenSet() throws InterruptedException {
        pager.setCacheMode(0);
        swipe(100, 400);
        assertEquals(0, pager.getCurrentPage());

        pager.setLooping(true);
        swipe(100, 400);
        assertEquals(2, pager.getCurrentPage());
        assertTrue(dotSelected(2));
        swipe(400, 100);
        assertEquals(0, pager.getCurrentPage());
    }
}
