package app.launcher;

/**
 * Touch timing and slop from the host's view configuration.
 */
public interface ScreenInfo {
    float getLongPressTimeout();

    int getTouchSlop();

    int getWindowTouchSlop();

    float getScrollFriction();
}
