package com.evvavo.launcher.widget.weather;

import android.app.Activity;

/**
 * Names the weather widget for HSSmartWidgetHost (action evvavo.intent.action.WIDGETS); its label
 * is the widget's name and VSWeatherService serves it. Adds nothing to the base Activity.
 */
public class VSWeatherActivity extends Activity {
}
