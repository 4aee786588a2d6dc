package app.launcher;

import android.appwidget.AppWidgetHostView;
import android.view.MotionEvent;

/**
 * Hands a touch on the widget's sprite to the widget's view, on the view's thread; the event is
 * recycled afterwards.
 */
class MotionEventForwarder implements Runnable {
    final TouchableSprite sprite;
    private final AppWidgetHostView view;
    private final MotionEvent event;

    MotionEventForwarder(TouchableSprite sprite, AppWidgetHostView view, MotionEvent event) {
        this.sprite = sprite;
        this.view = view;
        this.event = event;
    }

    @Override
    public void run() {
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
