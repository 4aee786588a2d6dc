package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The page switcher's fling: it runs in the direction of the release, farther the faster it is,
 * and stops at the bounds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwitcherFlingTest {

    @Before
    public void setUp() {
        Gdx.graphics = AppContext.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(),
                new Class<?>[] {Graphics.class}, (proxy, method, args) -> {
                    Class<?> r = method.getReturnType();
                    if (method.getName().equals("getDensity")) return 1f;
                    if (r == boolean.class) return false;
                    if (r == int.class) return 0;
                    if (r == long.class) return 0L;
                    if (r == float.class) return 0f;
                    return null;
                });
    }

    private static int flingEnd(int velocity, int min, int max) {
        ScrollAnimator scroller = new ScrollAnimator(new CircOut());
        scroller.setFriction(0.003f);
        scroller.fling(-400, 0, velocity, 0, min, max, Integer.MIN_VALUE, Integer.MAX_VALUE);
        assertFalse(scroller.isFinished());
        return scroller.getFinalX();
    }

    @Test
    public void flingFollowsTheReleaseAndStopsAtTheBounds() {
        int slow = flingEnd(500, Integer.MIN_VALUE, Integer.MAX_VALUE);
        int fast = flingEnd(2000, Integer.MIN_VALUE, Integer.MAX_VALUE);
        int back = flingEnd(-2000, Integer.MIN_VALUE, Integer.MAX_VALUE);
        assertTrue(slow > -400);
        assertTrue(fast > slow);
        assertEquals(-400 - (fast + 400), back, 1.0);
        assertEquals(0, flingEnd(2000, -1000, 0));
    }
}
