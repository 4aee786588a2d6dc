package app.launcher;

/**
 * Long-press on an item of the open folder starts dragging it.
 */
class GestureHandler2 extends GestureHandler {
    final FolderView owner;

    GestureHandler2(FolderView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongPress(TouchEvent touchEvent, float x, float y) {
        return owner.onItemDragStart((ShortcutView) getCurrentLayer(), touchEvent, x, y);
    }
}
