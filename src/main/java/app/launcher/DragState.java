/*
 * Per-drag record shared by source, receivers and layer; animateReturn starts true, so proxy
 * removal waits for its animation.
 */
package app.launcher;

public class DragState {
    public DropTarget source;
    public boolean animateReturn;
    public Object data;
    public Node dragNode;
    public Node proxyNode;
    public boolean cancelled;
    public boolean ended;

    public DragState() {
        animateReturn = true;
    }
}
