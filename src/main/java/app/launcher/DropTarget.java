/*
 * Drag source contract: whether dragging is allowed, and the outcome callbacks DragDropLayer
 * sends.
 */
package app.launcher;

public interface DropTarget {
    boolean canDrag();

    void onDropResult(DropReceiver dropReceiver, DragState state, boolean forward, boolean flag);

    void onDragCancelled();
}
