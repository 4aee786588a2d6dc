package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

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
    private static final int WIDTH = EngineTestSupport.WIDTH;
    private static final int HEIGHT = EngineTestSupport.HEIGHT;

    /** Event time handed out by the fake input, in nanoseconds. */
    private static long now;

    private UIStage stage;
    private PagerView pager;
    private PageIndicator indicator;

    /** The fake backend's own answers: a density of 1 and the event time. */
    private static Object answer(java.lang.reflect.Method method) {
        switch (method.getName()) {
            case "getDensity": return 1f;
            case "getCurrentEventTime": return now;
            default: return null;
        }
    }

    @Before
    public void setUp() {
        EngineTestSupport.setUpBackend(new AndroidGlApi(), HomePagesSwipeTest::answer);
        Gdx.files = AppContext.files = new com.badlogic.gdx.backends.android.DefaultAndroidFiles(
                org.robolectric.RuntimeEnvironment.getApplication().getAssets(),
                org.robolectric.RuntimeEnvironment.getApplication(), true);
        AppContext.viewConfig = EngineTestSupport.fake(ScreenInfo.class, HomePagesSwipeTest::answer);
        stage = UIStage.getInstance();
        PhysicsWorldNode scene = EngineTestSupport.showScene(stage);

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
            pager.onTouchUp(pager, event(fromX + (toX - fromX) * step / 5));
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
