/*
 * Widget entry with itemType 4. It copies the provider component, minimum and resize sizes, and
 * preview and icon resource ids from AppWidgetProviderInfo.
 */
package app.launcher;

import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.os.Bundle;
import android.os.Parcelable;

public class WidgetItem extends ItemBase {
    public Bundle options = null;

    public AppWidgetProviderInfo providerInfo;
    public AppWidgetHostView hostView;
    public int minWidth;
    public int minHeight;
    public int minResizeWidth;
    public int minResizeHeight;
    public int previewImageId;
    public int iconId;

    public Parcelable configData;
    public String widgetKey;

    public WidgetItem(AppWidgetProviderInfo info, String key, Parcelable data) {
        super();
        itemType = 4;
        providerInfo = info;
        componentName = info.provider;

        minWidth = info.minWidth;
        minHeight = info.minHeight;
        minResizeWidth = info.minResizeWidth;
        minResizeHeight = info.minResizeHeight;
        previewImageId = info.previewImage;
        iconId = info.icon;
        // The key and config data are stored only when both are non-null; if either is missing,
        // both fields stay null.
        if (key != null && data != null) {
            widgetKey = key;
            configData = data;
        }
    }

    @Override
    public String toString() {
        // Uses the provider's short component string, which is in brace form, so componentName
        // must be set, as the constructor does.
        return "Widget: " + componentName.toShortString();
    }
}
