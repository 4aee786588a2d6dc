package app.launcher;

import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Turns the touches on a widget's sprite into MotionEvents for the widget's view. The sprite's y
 * axis points up and the view's down, so y is flipped.
 */
class WidgetGestureAdapter extends GestureHandler {
    final TouchableSprite owner;

    WidgetGestureAdapter(TouchableSprite sprite) {
        this.owner = sprite;
    }

    private void forward(int action, float x, float y) {
        owner.handleTouch(MotionEvent.obtain(owner.startTime, SystemClock.uptimeMillis(), action, x,
                owner.getHeight() - y, 0));
    }

    @Override
    public void onTouchDown(TouchEvent e, float x, float y, int pointer, int button) {
        owner.pressed = true;
        owner.originX2 = x;
        owner.originY2 = y;
        owner.startTime = SystemClock.uptimeMillis();
        forward(MotionEvent.ACTION_DOWN, x, y);
    }

    @Override
    public void onTouchDragged(TouchEvent e, float x, float y, int pointer, int button) {
        if (owner.pressed) {
            forward(MotionEvent.ACTION_MOVE, x, y);
        }
    }

    @Override
    public void onTouchUp(TouchEvent e, float x, float y, int pointer, int button) {
        if (owner.pressed) {
            owner.pressed = false;
            forward(MotionEvent.ACTION_UP, x, y);
        }
    }

    @Override
    public void onTouchCancel(TouchEvent event, int pointer, int type) {
        // A drag taking over the touch cancels it for the widget.
        if (owner.pressed) {
            owner.pressed = false;
            forward(MotionEvent.ACTION_CANCEL, owner.originX2, owner.originY2);
        }
    }
}
