package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.evvavo.launcher.framework.widget.HSSmartWidgetAsserts;
import com.evvavo.launcher.framework.widget.HSSmartWidgetHost;
import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;
import com.evvavo.launcher.widget.weather.VSWeatherActivity;
import com.evvavo.launcher.widget.weather.VSWeatherService;
import com.evvavo.sdk.InternalService;
import com.evvavo.sdk.server.StandInServer;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The weather and clock widget, as VSWeatherService builds it: the clock face shows the time and
 * date and opens the date settings; a city searched in the panel gets its forecast from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WeatherWidgetTest {
    private Activity launcher;
    private boolean running = true;

    @Before
    public void setUp() {
        EngineTestSupport.setUpBackend(new AndroidGlApi(), EngineTestSupport.DENSITY_ONE);
        EngineTestSupport.useAssets();
        // Work the widget posts to the engine runs at once, until the test ends.
        final Application app = AppContext.app;
        AppContext.app = Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class<?>[] {Application.class}, (proxy, method, args) -> {
                    if (method.getName().equals("postRunnable")) {
                        if (running) {
                            ((Runnable) args[0]).run();
                        }
                        return null;
                    }
                    return method.invoke(app, args);
                });
        AppContext.textRenderer = new BitmapFontRenderer();
        AppContext.viewConfig = new TouchConfig(RuntimeEnvironment.getApplication());
        ScreenSize.updateResources(EngineTestSupport.WIDTH, EngineTestSupport.HEIGHT);
        launcher = Robolectric.buildActivity(Activity.class).setup().get();
        AppContext.contextHolder = new ContextHost() {
            @Override
            public Object getApplicationContext() {
                return launcher.getApplicationContext();
            }

            @Override
            public void runOnUiThread2(Runnable runnable) {
                runnable.run();
            }

            @Override
            public Object getContext() {
                return launcher;
            }

            @Override
            public void runOnHost(Runnable runnable) {
                runnable.run();
            }
        };
        LauncherUtils.setIconSize(48, 160);
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        new AppContextHolder();
        UIStage.getInstance();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        running = false;
        UIStage.disposeInstance();
        AppContextHolder.release();
        AppConfig.releaseInstance();
    }

    private WeatherWidget newWidget() {
        HSSmartWidgetAsserts assets = new HSSmartWidgetAsserts(launcher.getPackageManager(), launcher.getPackageName());
        return (WeatherWidget) new VSWeatherService().createWidget(400, 200, assets);
    }

    private static void collect(Node node, Class<?> type, List<Node> found) {
        if (type.isInstance(node)) {
            found.add(node);
        }
        if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                collect(child, type, found);
            }
        }
    }

    private static <T extends Node> T find(Node root, Class<T> type) {
        List<Node> found = new ArrayList<Node>();
        collect(root, type, found);
        return type.cast(found.get(0));
    }

    private static List<String> texts(Node root) {
        List<Node> labels = new ArrayList<Node>();
        collect(root, TextLabel.class, labels);
        List<String> texts = new ArrayList<String>();
        for (Node label : labels) {
            texts.add(((TextLabel) label).getText2());
        }
        return texts;
    }

    /** Runs the SDK service on the next request of this action the widget sent. */
    private static void runSdkRequest(String action) {
        Intent request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!action.equals(request.getAction())) {
            request = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildIntentService(InternalService.class, request).handleIntent();
    }

    @Test
    public void theLauncherListsItsWeatherWidgetWithItsService() {
        AppConfig config = AppConfig.getInstance();
        config.put("home_cell_width", 100);
        config.put("home_cell_height", 100);
        config.put("home_cell_gap_width", 0);
        config.put("home_cell_gap_height", 0);
        HSSmartWidgetInfo weather = null;
        for (HSSmartWidgetInfo info : HSSmartWidgetHost.getInstalledWidgets(launcher)) {
            if (info.getProviderName().getClassName().equals(VSWeatherActivity.class.getName())) {
                weather = info;
            }
        }
        // widgetcfg's 250 x 110 plus 6 on each side, in cells of 100
        assertEquals(3, weather.spanX);
        assertEquals(2, weather.spanY);
        assertTrue(HSSmartWidgetHost.getWidgetService(launcher, launcher.getPackageManager(), weather.getProviderName(),
                weather.getSrvName()) instanceof VSWeatherService);
    }

    @Test
    public void clockShowsTimeAndDateAndATapOpensTheDateSettings() {
        SimpleDateFormat clockFormat = new SimpleDateFormat(
                android.text.format.DateFormat.is24HourFormat(launcher) ? "HH:mm" : "hh:mm");
        String before = clockFormat.format(new Date());
        ClockWidget clock = find(newWidget(), ClockWidget.class);
        String after = clockFormat.format(new Date());
        String date = android.text.format.DateFormat.getDateFormat(launcher).format(new Date());

        List<String> texts = texts(clock);
        assertTrue(texts.toString(), texts.contains(before) || texts.contains(after));
        boolean dateShown = false;
        for (String text : texts) {
            dateShown |= text.startsWith(date);
        }
        assertTrue(texts.toString(), dateShown);

        // The time and date column is the clock's first child.
        TouchLayer column = (TouchLayer) clock.getChildAt(0);
        column.getOnClickListener().dispatch(column, null);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("android.settings.DATE_SETTINGS", started.getAction());
    }

    @Test
    public void aDownwardDragFlipsTheClockOverToTheForecast() {
        WeatherWidget widget = newWidget();
        UIStage stage = UIStage.getInstance();
        EngineTestSupport.showScene(stage).addChild(widget);
        GestureListener swipe = widget.getOnGestureListener().listener;
        TouchEvent event = new TouchEvent();
        event.setX(200);
        event.setY(100);
        swipe.onTouchDown(event, 200, 100, 0, 0);
        // 200 of the 350 a full flip takes: past half, so the card flips over when let go.
        for (int y = 120; y <= 300; y += 20) {
            event.setY(y);
            swipe.onTouchDragged(event, 200, y, 0, 0);
        }
        swipe.onTouchUp(event, 200, 300, 0, 0);
        EngineTestSupport.renderFrames(stage, 20, 0.1f);

        assertEquals(2, widget.getFlipState());
    }

    @Test
    public void aSearchedCityShowsItsForecastFromTheServer() throws Exception {
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT, new JSONObject(
                "{\"cities\":[{\"city\":\"London\",\"country\":\"United Kingdom\"},{\"city\":\"Paris\",\"country\":\"France\"}],"
                + "\"weather\":{\"London\":{\"temp\":12,\"items\":[{\"code\":32,\"high\":15,\"low\":8},"
                + "{\"code\":11,\"high\":14,\"low\":7}]}}}"));
        server.start();
        try {
            WeatherWidget widget = newWidget();
            // The panel the widget opens (attachToPanel) over the home screen.
            widget.weatherPanel = new WeatherPanel(widget);
            WeatherFullView search = widget.weatherPanel.detailPanel;
            EditableLabel field = search.searchBar.getSearchText();
            field.setText2("lon");
            search.onTextChanged(field);

            List<CityEntry> found = search.cityList.items;
            assertEquals(1, found.size());
            assertEquals("London", found.get(0).getName());

            search.onItemClick(found.get(0));
            runSdkRequest("com.evvavo.sdk.GET_WEATHER");

            assertEquals("London", widget.loadCityName());
            assertEquals(12, widget.getForecast(0).lowTemperature);
            assertEquals(14, widget.getForecast(1).currentTemperature);
            boolean shown = false;
            for (String text : texts(widget)) {
                shown |= text.startsWith("London") && text.endsWith("12℃");
            }
            assertTrue(texts(widget).toString(), shown);
        } finally {
            server.stop();
        }
    }

    @Test
    public void withNoCityYetTheWidgetLocatesItselfAndShowsThatCitysForecast() throws Exception {
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT, new JSONObject(
                "{\"location\":{\"city\":\"Paris\"},"
                + "\"weather\":{\"Paris\":{\"temp\":20,\"items\":[{\"code\":32,\"high\":22,\"low\":11}]}}}"));
        server.start();
        try {
            WeatherWidget widget = newWidget();
            runSdkRequest("com.evvavo.sdk.GET_LOCATION");
            runSdkRequest("com.evvavo.sdk.GET_WEATHER");

            assertEquals("Paris", widget.loadCityName());
            assertEquals(20, widget.getForecast(0).lowTemperature);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aWeekOfForecastFillsTheFiveDaysShown() throws Exception {
        StringBuilder week = new StringBuilder();
        for (int day = 0; day < 7; day++) {
            week.append(day == 0 ? "" : ",").append("{\"code\":32,\"high\":").append(20 + day).append(",\"low\":10}");
        }
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT, new JSONObject(
                "{\"location\":{\"city\":\"Paris\"},\"weather\":{\"Paris\":{\"temp\":18,\"items\":[" + week + "]}}}"));
        server.start();
        try {
            WeatherWidget widget = newWidget();
            runSdkRequest("com.evvavo.sdk.GET_LOCATION");
            runSdkRequest("com.evvavo.sdk.GET_WEATHER");

            assertEquals(24, widget.getForecast(4).currentTemperature);
            assertEquals(18, widget.getForecast(0).lowTemperature);
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPickedHotCityShowsItsForecast() throws Exception {
        StandInServer server = new StandInServer(StandInServer.DEFAULT_PORT, new JSONObject(
                "{\"weather\":{\"Tokyo\":{\"temp\":25,\"items\":[{\"code\":32,\"high\":28,\"low\":21}]}}}"));
        server.start();
        try {
            WeatherWidget widget = newWidget();
            widget.weatherPanel = new WeatherPanel(widget);
            CityButtonFactory hotCities = find(widget.weatherPanel, CityButtonFactory.class);
            CityEntry tokyo = null;
            for (CityEntry city : hotCities.items) {
                if ("Tokyo".equals(city.getName())) {
                    tokyo = city;
                }
            }

            hotCities.listener.onItemClick(tokyo);
            runSdkRequest("com.evvavo.sdk.GET_WEATHER");

            assertEquals("Tokyo", widget.loadCityName());
            assertEquals(25, widget.getForecast(0).lowTemperature);
        } finally {
            server.stop();
        }
    }
}
