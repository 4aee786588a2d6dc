/*
 * Touch thresholds for the platform, read once from Android's ViewConfiguration at construction,
 * except scroll friction, which is read on every call.
 */
package app.launcher;

import android.content.Context;
import android.view.ViewConfiguration;

public final class TouchConfig implements ScreenInfo {
    private int touchSlop;
    private float longPressTimeout;
    private int windowTouchSlop;

    public TouchConfig(Context context) {
        final ViewConfiguration vc = ViewConfiguration.get(context);
        // Converted from milliseconds to seconds, so 500 ms becomes 0.5f.
        longPressTimeout = ViewConfiguration.getLongPressTimeout() / 1000.0f;
        // The slop values are scaled to the display density, so they are in pixels.
        touchSlop = vc.getScaledTouchSlop();
        windowTouchSlop = vc.getScaledWindowTouchSlop();
    }

    @Override
    public float getLongPressTimeout() {
        return longPressTimeout;
    }

    @Override
    public int getTouchSlop() {
        return touchSlop;
    }

    @Override
    public int getWindowTouchSlop() {
        return windowTouchSlop;
    }

    @Override
    public float getScrollFriction() {
        return ViewConfiguration.getScrollFriction();
    }
}
