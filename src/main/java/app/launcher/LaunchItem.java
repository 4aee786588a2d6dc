package app.launcher;

import android.appwidget.AppWidgetHostView;
import android.content.ComponentName;
import android.content.ContentValues;

/**
 * An app widget (itemType 4) placed on the home screen.
 */
public class LaunchItem extends ItemInfo2 {
    public int appWidgetId = -1;
    public ComponentName componentName;
    /**
     * The view hosting the widget while it is bound; null otherwise.
     */
    public AppWidgetHostView hostView;

    public LaunchItem(int appWidgetId, ComponentName componentName) {
        itemType = 4;
        this.appWidgetId = appWidgetId;
        this.componentName = componentName;
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put("appWidgetId", appWidgetId);
        if (componentName != null) {
            values.put("appWidgetProvider", componentName.flattenToString());
        }
    }

    @Override
    public void unbind() {
        super.unbind();
        hostView = null;
    }

    @Override
    public String toString() {
        return "AppWidget(id=" + appWidgetId + " provider=" + componentName + ")";
    }
}
