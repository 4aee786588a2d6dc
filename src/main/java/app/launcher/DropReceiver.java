package app.launcher;

public interface DropReceiver {
    void onDragEnter(DragState state);

    void onDragHover(DragState state);

    void onDragExit(DragState state);

    void onDragDrop(DragState state);

    void onDragSlideBack(DragState state, Point2 prev);

    DropReceiver findDropTarget(DragState state);

    /**
     * Only receivers returning true are hit-tested, and they must be Nodes.
     */
    boolean isContainer();

    boolean acceptsDrag(DragState state);
}
