package app.launcher;

import android.appwidget.AppWidgetHostView;

/**
 * Redraws the widget's view, so that the snapshot follows the widget's reaction to a touch.
 */
class WidgetRefreshTask implements TimerCallback {
    final TouchableSprite sprite;
    private final AppWidgetHostView view;

    WidgetRefreshTask(TouchableSprite sprite, AppWidgetHostView view) {
        this.sprite = sprite;
        this.view = view;
    }

    @Override
    public void onTrigger(Object target, float delta) {
        view.postInvalidate();
    }
}
