/*
 * Drop zone contract: DragDropLayer sends enter, hover and exit as the proxy moves, then drop or
 * slide-back on release; findDropTarget may redirect to another receiver.
 */
package app.launcher;

import com.badlogic.gdx.math.Vector2;

public interface DropReceiver {
    void onDragEnter(DragState state);

    void onDragHover(DragState state);

    void onDragExit(DragState state);

    void onDragDrop(DragState state);

    void onDragSlideBack(DragState state, Vector2 prev);

    DropReceiver findDropTarget(DragState state);

    boolean isContainer();

    boolean acceptsDrag(DragState state);
}
