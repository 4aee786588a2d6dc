/*
 * Scrollable area DragDropLayer drives when a drag nears an edge; tryEdgeScroll's action codes
 * follow DragDropLayer.scrollDirection.
 */
package app.launcher;

public interface EdgeScroller {
    boolean canScrollHorizontally();

    boolean canScrollVertically();

    boolean tryEdgeScroll(float x, float y, int action);

    void scrollRight();

    void scrollLeft();

    void scrollUp();

    void scrollDown();

    boolean stopScroll();
}
