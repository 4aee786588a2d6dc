package app.launcher;

import android.appwidget.AppWidgetProviderInfo;

/**
 * Renders widget preview bitmaps for the drawer's widgets tab. Previews are cached under the key
 * of their provider.
 */
public class BitmapRenderer {

    public static String keyFor(AppWidgetProviderInfo info) {
        return info.provider.flattenToString();
    }
}
