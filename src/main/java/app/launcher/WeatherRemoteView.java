/*
 * Holds a weather service and a texture for a remote widget view; size updates are ignored.
 */
package app.launcher;

import com.evvavo.launcher.framework.widget.HSSmartWidgetRemoteView;
import com.evvavo.launcher.widget.weather.VSWeatherService;

public class WeatherRemoteView extends HSSmartWidgetRemoteView {
    final VSWeatherService weatherService;    
    private final ManagedTexture weatherModel;

    public WeatherRemoteView(VSWeatherService weatherService, ManagedTexture weatherModel)    {
        this.weatherService = weatherService;
        this.weatherModel = weatherModel;
    }
    
    @Override
    public void updateWidgetSize(float width, float height) {
    }

    @Override
    public void dispose() {
    	super.dispose();
        // The texture given to the constructor is disposed after the base view, so it must not be
        // used once this view is disposed.
        weatherModel.dispose();
    }
}
