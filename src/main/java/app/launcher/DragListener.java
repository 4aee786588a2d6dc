/*
 * Observers told when a drag begins and after its proxy is removed.
 */
package app.launcher;

public interface DragListener {
    void onDragStart(DropTarget source, Node dragNode, Object data, int mode);

    void onDragEnd();
}
