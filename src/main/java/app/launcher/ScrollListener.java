package app.launcher;

/**
 * For notify some scroll events.
 */
public interface ScrollListener {
    /**
     * Scroll is started, means the animation is started.
     */
    void onScrollStart(DragScrollView source);

    /**
     * Scroll is stopped, means the animation is finished.
     */
    void onScrollStop(DragScrollView source);

    /**
     * Scroll is changed.
     */
    void onScrolled(DragScrollView source);
}
