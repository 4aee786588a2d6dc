package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The add-items picker reads its tab tree from vspickermenu.xml: apps, widgets (shortcuts and
 * widgets), effects, and themes with settings, each titled by a string the launcher has.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PickerMenuTabsTest {

    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Class<?> r = method.getReturnType();
            switch (method.getName()) {
                case "getDensity": return 2f;
                case "getType": return Application.ApplicationType.Android;
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                default: break;
            }
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            if (r == float.class) return 0f;
            return null;
        });
    }

    @Before
    public void setUp() {
        Gdx.graphics = AppContext.graphics = fake(Graphics.class);
        Gdx.files = AppContext.files = new AssetFileResolver(RuntimeEnvironment.getApplication().getAssets(), "");
        ThemeResources.init(RuntimeEnvironment.getApplication(), null);
    }

    @Test
    public void tabTreeComesFromTheShippedMenu() {
        PickerMenu menu = new PickerMenu(null);

        assertEquals(4, menu.getChildCount());
        assertEquals(1, menu.getChildCountOf(0));
        // The widgets tab splits into shortcuts (subtab 0) and widgets (subtab 1), as hitTestChild
        // expects.
        assertEquals(2, menu.getChildCountOf(1));
        assertEquals(1, menu.getChildCountOf(2));
        assertEquals(1, menu.getChildCountOf(3));
        // Sizes are scaled by the density.
        assertEquals(32f, menu.config.textSize, 0f);
        for (PickerMenu.TabEntry tab : menu.config.tabs) {
            assertNotNull(tab.title, ThemeResources.getThemeString(tab.title));
            for (PickerMenu.SubtabEntry subtab : tab.subtabs) {
                assertNotNull(subtab.title, ThemeResources.getThemeString(subtab.title));
                assertNotNull(subtab.icon, AppContext.files.internal("data/res/" + subtab.icon).exists() ? subtab.icon : null);
            }
        }
    }
}
