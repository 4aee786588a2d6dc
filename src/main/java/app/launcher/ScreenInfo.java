package app.launcher;

/**
 * Display scale, pixel size and frame rate from the host.
 */
public interface ScreenInfo {
    float getScale();

    int getWidth();

    int getHeight();

    float getFrameRate();
}
