package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;
import com.evvavo.launcher.widget.airship.VSAirShipActivity;
import com.evvavo.launcher.widget.weather.VSWeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import app.launcher.ActionNode;
import app.launcher.HomeScreen;
import app.launcher.ItemInfoNode;
import app.launcher.Node;
import app.launcher.WeatherWidget;
import app.launcher.WidgetPreview;
import app.launcher.Workspace3;

/**
 * The picker's widgets list the launcher's own widgets; a tapped one lands on the home screen, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class PickerSmartWidgetTest {

    @Test
    public void theWeatherWidgetTappedInThePickerLandsOnTheHomeScreen() {
        HomeTapLaunchTest.skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        HomeScreen home = launcher.getScene().getMainScreen();
        Workspace3 pages = home.getHomePages();
        LauncherStart.tapShortcut(launcher, "action_effect");
        ActionNode picker = home.getPickerPanel();
        // The widgets tab's second subtab: widgets.
        picker.select(1, 1);
        for (int i = 0; i < 60; i++) {
            LauncherStart.frame(launcher);
        }
        WidgetPreview weather = null;
        ArrayList<String> listed = new ArrayList<String>();
        for (WidgetPreview preview : previews(picker, new ArrayList<WidgetPreview>())) {
            if (preview.getSource() instanceof HSSmartWidgetInfo) {
                String provider = ((HSSmartWidgetInfo) preview.getSource()).getProviderName().getClassName();
                listed.add(provider);
                if (VSWeatherActivity.class.getName().equals(provider)) {
                    weather = preview;
                }
            }
        }
        // The airship, drawn live in its preview, and the weather.
        assertTrue(listed.toString(), listed.contains(VSAirShipActivity.class.getName()));
        assertNotNull(weather);

        weather.getOnClickListener().dispatch(weather, null);
        LauncherStart.frame(launcher);
        HSSmartWidgetInfo placed = null;
        for (ItemInfoNode view : LauncherStart.itemViews(home.getHomePages(), new ArrayList<ItemInfoNode>())) {
            if (view.getItemInfo() instanceof HSSmartWidgetInfo) {
                placed = (HSSmartWidgetInfo) view.getItemInfo();
                assertTrue(contains((Node) view, WeatherWidget.class));
            }
        }
        assertEquals(VSWeatherActivity.class.getName(), placed.getProviderName().getClassName());
        assertEquals(-100L, placed.container);
        assertEquals(pages.getScreenTagAt(pages.getCurrentPage()), placed.screen);
        // One of a kind: a second tap adds none.
        weather.getOnClickListener().dispatch(weather, null);
        LauncherStart.frame(launcher);
        int widgets = 0;
        for (ItemInfoNode view : LauncherStart.itemViews(home.getHomePages(), new ArrayList<ItemInfoNode>())) {
            widgets += view.getItemInfo() instanceof HSSmartWidgetInfo ? 1 : 0;
        }
        assertEquals(1, widgets);
        LauncherStart.finish(launcher);
    }

    /** Whether node or a node under it is of type. */
    static boolean contains(Node node, Class<?> type) {
        if (type.isInstance(node)) {
            return true;
        }
        if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                if (contains(child, type)) {
                    return true;
                }
            }
        }
        return false;
    }

    static ArrayList<WidgetPreview> previews(Node node, ArrayList<WidgetPreview> found) {
        if (node instanceof WidgetPreview) {
            found.add((WidgetPreview) node);
        } else if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                previews(child, found);
            }
        }
        return found;
    }
}
