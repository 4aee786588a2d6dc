package com.evvavo.launcher.widget.weather;

import com.evvavo.launcher.framework.widget.HSSmartWidgetAsserts;
import com.evvavo.launcher.framework.widget.HSSmartWidgetRemoteView;
import com.evvavo.launcher.framework.widget.HSSmartWidgetService;

import app.launcher.WeatherWidget;

/**
 * Supplies the weather and clock widget; the preview is the widget itself.
 */
public class VSWeatherService implements HSSmartWidgetService {

    @Override
    public HSSmartWidgetRemoteView createWidget(float width, float height, HSSmartWidgetAsserts environment) {
        return new WeatherWidget(width, height, environment);
    }

    @Override
    public HSSmartWidgetRemoteView createWidgetPreview(float width, float height, HSSmartWidgetAsserts environment) {
        return new WeatherWidget(width, height, environment);
    }
}
