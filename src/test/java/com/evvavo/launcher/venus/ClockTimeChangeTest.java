package com.evvavo.launcher.venus;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.widget.HSSmartWidgetHost;
import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;
import com.evvavo.launcher.widget.weather.VSWeatherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.launcher.CellLayout2;
import app.launcher.ClockWidget;
import app.launcher.Node;
import app.launcher.TextLabel;
import app.launcher.Workspace3;

/**
 * The clock on the home screen's weather widget follows a change of the time zone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LauncherStart.DeviceGLES20.class)
public class ClockTimeChangeTest {

    @Test
    public void aTimeZoneChangeUpdatesTheClock() {
        TimeZone zone = TimeZone.getDefault();
        HSLauncher launcher = LauncherStart.launch(LauncherStart.DEFAULT_APPS);
        try {
            // The weather widget as the model binds it, on a free spot of a home page.
            HSSmartWidgetInfo weather = null;
            for (HSSmartWidgetInfo info : HSSmartWidgetHost.getInstalledWidgets(launcher)) {
                if (info.getProviderName().getClassName().equals(VSWeatherActivity.class.getName())) {
                    weather = info;
                }
            }
            Workspace3 pages = launcher.getScene().getMainScreen().getHomePages();
            int[] cell = new int[2];
            int page = 0;
            while (!((CellLayout2) pages.getPage(page)).findFreeSpot(cell, weather.spanX, weather.spanY)) {
                page++;
            }
            weather.container = -100;
            weather.screen = pages.getScreenTagAt(page);
            weather.cellX = cell[0];
            weather.cellY = cell[1];
            launcher.getScene().onWidgetAdded(weather);
            LauncherStart.frame(launcher);
            ClockWidget clock = find(pages, ClockWidget.class);

            // Half an hour and more away from the zone in use, so the hour and minutes both move.
            TimeZone.setDefault(TimeZone.getTimeZone(zone.getRawOffset() == 0 ? "Asia/Kolkata" : "UTC"));
            SimpleDateFormat format = new SimpleDateFormat(
                    android.text.format.DateFormat.is24HourFormat(launcher) ? "HH:mm" : "hh:mm");
            String before = format.format(new Date());
            launcher.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            LauncherStart.frame(launcher);
            LauncherStart.frame(launcher);
            String after = format.format(new Date());

            List<String> texts = new ArrayList<String>();
            for (TextLabel label : findAll(clock, TextLabel.class, new ArrayList<TextLabel>())) {
                texts.add(label.getText2());
            }
            assertTrue(before + " in " + texts, texts.contains(before) || texts.contains(after));
        } finally {
            TimeZone.setDefault(zone);
            LauncherStart.finish(launcher);
        }
    }

    private static <T> T find(Node root, Class<T> type) {
        return findAll(root, type, new ArrayList<T>()).get(0);
    }

    private static <T> List<T> findAll(Node node, Class<T> type, List<T> found) {
        if (type.isInstance(node)) {
            found.add(type.cast(node));
        }
        if (node.getChildren() != null) {
            for (Node child : node.getChildren()) {
                findAll(child, type, found);
            }
        }
        return found;
    }
}
