package com.evvavo.launcher.venus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.widget.HSSmartWidgetHost;
import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;
import com.evvavo.launcher.widget.weather.VSWeatherActivity;
import com.evvavo.sdk.server.StandInServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import app.launcher.CellLayout2;
import app.launcher.CityButtonFactory;
import app.launcher.CityEntry;
import app.launcher.CityNameItemFactory;
import app.launcher.CitySearchBar;
import app.launcher.ClockWidget;
import app.launcher.EditableLabel;
import app.launcher.EventDispatcher;
import app.launcher.GridList;
import app.launcher.Node;
import app.launcher.TextLabel;
import app.launcher.TouchLayer;
import app.launcher.UIStage;
import app.launcher.WeatherItem;
import app.launcher.WeatherPanel;
import app.launcher.WeatherWidget;
import app.launcher.Workspace3;

/**
 * The weather and clock widget on the started home screen: the clock opens the date settings, and
 * the widget finds its city and that city's forecast from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class WeatherWidgetHomeTest {

    @Test
    public void aTapOnTheClockOpensTheDateSettings() {
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        ClockWidget clock = find(place(launcher), ClockWidget.class).get(0);

        // The time and date column is the clock's first child.
        TouchLayer column = (TouchLayer) clock.getChildAt(0);
        column.getOnClickListener().dispatch(column, null);
        LauncherStart.frame(launcher);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("android.settings.DATE_SETTINGS", started.getAction());
        LauncherStart.finish(launcher);
    }

    @Test
    public void placedWithNoCityTheWidgetLocatesItselfAndShowsTheForecast() throws Exception {
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT, new JSONObject(
                "{\"location\":{\"city\":\"Paris\"},"
                + "\"weather\":{\"Paris\":{\"temp\":20,\"items\":[{\"code\":32,\"high\":22,\"low\":11}]}}}"));
        server.start();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        try {
            WeatherWidget widget = place(launcher);
            assertTrue(waitForText(launcher, widget, "Paris", "20℃"));
        } finally {
            server.stop();
            LauncherStart.finish(launcher);
        }
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void aFingerDrawnDownFlipsToTheWeatherAndAPickedHotCityShowsItsForecast() throws Exception {
        withPanelOpen(new JSONObject("{\"location\":{\"city\":\"Paris\"},"
                + "\"weather\":{\"Paris\":{\"temp\":20,\"items\":[{\"code\":32,\"high\":22,\"low\":11}]},"
                + "\"Tokyo\":{\"temp\":25,\"items\":[{\"code\":32,\"high\":28,\"low\":21}]}}}"), (launcher, widget) -> {
            CityButtonFactory hotCities = find(widget.getParent(), CityButtonFactory.class).get(0);
            for (CityEntry city : ReflectionHelpers.<List<CityEntry>>getField(hotCities, "items")) {
                if ("Tokyo".equals(city.getName())) {
                    ReflectionHelpers.<GridList.GridItemClickListener>getField(hotCities, "listener").onItemClick(city);
                }
            }
            assertTrue(waitForText(launcher, widget, "Tokyo", "25℃"));
        });
    }

    @Test
    @Config(qualifiers = "w1080dp-h1920dp")
    public void aCityTypedInTheSearchShowsItsForecastAndAnUnknownNameListsNoCity() throws Exception {
        withPanelOpen(new JSONObject("{\"location\":{\"city\":\"Paris\"},"
                + "\"cities\":[{\"city\":\"London\",\"country\":\"United Kingdom\"},{\"city\":\"Paris\",\"country\":\"France\"}],"
                + "\"weather\":{\"Paris\":{\"temp\":20,\"items\":[{\"code\":32,\"high\":22,\"low\":11}]},"
                + "\"London\":{\"temp\":12,\"items\":[{\"code\":32,\"high\":15,\"low\":8}]}}}"), (launcher, widget) -> {
            // The panel's search bar opens the search; each letter typed asks the server for cities.
            WeatherPanel panel = find(widget.getParent(), WeatherPanel.class).get(0);
            TouchLayer bar = panel.getContentView().getSearchBar();
            bar.getOnClickListener().dispatch(bar, null);
            HomeTapLaunchTest.frames(launcher, 30);
            EditableLabel field = find(panel, CitySearchBar.class).get(0).getSearchText();
            CityNameItemFactory results = find(panel, CityNameItemFactory.class).get(0);
            field.setText("lo");
            assertTrue(waitForCities(launcher, results, "[London]"));
            // No city has the name "loq": the list is left empty.
            field.setText("q");
            assertTrue(waitForCities(launcher, results, "[]"));
            field.clearText();
            assertTrue(waitForCities(launcher, results, "[London]"));

            TouchLayer london = ReflectionHelpers.<List<TouchLayer>>getField(results, "itemViews").get(0);
            london.getOnClickCaptureListener().dispatch(london, null);
            assertTrue(waitForText(launcher, widget, "London", "12℃"));
        });
    }

    /** Runs test on the launcher started past its guide, the weather widget's panel open and the stand-in server answering data. */
    private static void withPanelOpen(JSONObject data, BiConsumer<HSLauncher, WeatherWidget> test) throws Exception {
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT, data);
        server.start();
        HomeTapLaunchTest.skipFirstRunGuide();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        try {
            WeatherWidget widget = place(launcher);
            flipAndOpenPanel(launcher, widget);
            test.accept(launcher, widget);
        } finally {
            server.stop();
            LauncherStart.finish(launcher);
        }
    }

    /** A finger drawn down the clock flips the widget; its current weather then opens the panel of city search and hot cities. */
    private static void flipAndOpenPanel(HSLauncher launcher, WeatherWidget widget) {
        TouchLayer body = widget.getFrontFace();
        float[] at = body.convertToWindowSpace(body.getWidth() / 2, body.getHeight() * 0.9f);
        UIStage.getInstance().touchDown((int) at[0], (int) at[1], 0, 0);
        LauncherStart.frame(launcher);
        for (int y = 20; y <= 400; y += 20) {
            UIStage.getInstance().touchDragged((int) at[0], (int) at[1] + y, 0);
            LauncherStart.frame(launcher);
        }
        UIStage.getInstance().touchUp((int) at[0], (int) at[1] + 400, 0, 0);
        HomeTapLaunchTest.frames(launcher, 60);
        assertEquals(2, widget.getFlipState());

        TouchLayer current = (TouchLayer) find(widget, WeatherItem.class).get(0).getChildAt(0);
        ReflectionHelpers.<EventDispatcher>getField(current.getOnClickListener(), "listener").dispatch(current, null);
        HomeTapLaunchTest.frames(launcher, 30);
    }

    /** Runs frames, the search request among them, until the search lists these city names. */
    private static boolean waitForCities(HSLauncher launcher, CityNameItemFactory results, String names) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            LauncherStart.frame(launcher);
            List<String> listed = new ArrayList<String>();
            for (CityEntry city : ReflectionHelpers.<List<CityEntry>>getField(results, "items")) {
                listed.add(city.getName());
            }
            if (listed.toString().equals(names)) {
                return true;
            }
        }
        return false;
    }

    /** The weather widget as the model binds it, on a free spot of a home page. */
    private static WeatherWidget place(HSLauncher launcher) {
        HSSmartWidgetInfo weather = null;
        for (HSSmartWidgetInfo info : HSSmartWidgetHost.getInstalledWidgets(launcher)) {
            if (info.getProviderName().getClassName().equals(VSWeatherActivity.class.getName())) {
                weather = info;
            }
        }
        Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
        int[] cell = new int[2];
        // The page shown.
        int page = pages.getCurrentPage();
        assertTrue(((CellLayout2) pages.getPage(page)).findFreeSpot(cell, weather.spanX, weather.spanY));
        weather.container = -100;
        weather.screen = pages.getScreenTagAt(page);
        weather.cellX = cell[0];
        weather.cellY = cell[1];
        launcher.getScene().onWidgetAdded(weather);
        LauncherStart.frame(launcher);
        return find(pages, WeatherWidget.class).get(0);
    }

    /** Runs frames, the SDK's requests among them, until a text of the widget is the city's and ends with its temperature. */
    private static boolean waitForText(HSLauncher launcher, WeatherWidget widget, String city, String temperature) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            LauncherStart.frame(launcher);
            for (TextLabel label : find(widget, TextLabel.class)) {
                String text = label.getText2();
                if (text != null && text.startsWith(city) && text.endsWith(temperature)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static <T> List<T> find(Node node, Class<T> type) {
        List<T> found = new ArrayList<T>();
        collect(node, type, found);
        return found;
    }

    private static <T> void collect(Node node, Class<T> type, List<T> found) {
        if (type.isInstance(node)) {
            found.add(type.cast(node));
        }
        if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                collect(child, type, found);
            }
        }
    }
}
