package app.launcher;

/**
 * Callbacks for viewport changes. The mapped bounds are floats, while the viewport size is given
 * as integers.
 */
public interface ViewportListener {
    /**
     * Raised whenever the viewport bounds has been changed.
     * @param ox    The x-coordinate of the mapped origin.
     * @param oy    The y-coordinate of the mapped origin.
     * @param width     The mapped width.
     * @param height    The mapped height.
     * @param viewportWidth     The width of the viewport.
     * @param viewportHeight    The height of the viewport.
     */
    void onViewportChanged(float ox, float oy, float width, float height,
                           int viewportWidth, int viewportHeight);

    /**
     * Raised when the viewport is shown or hidden.
     */
    void onVisibilityChanged(boolean visible);
}
