/*
 * A long press starts a folder drag of the current layer, which must be a ShortcutView because of
 * the cast.
 */
package app.launcher;

class DragHandler extends GestureHandler {
    final FolderView2 folderView;

    DragHandler(FolderView2 folderView2) {
        this.folderView = folderView2;
    }

    @Override
    public boolean onLongPress(TouchEvent touchEvent, float f, float f2) {
        return this.folderView.startDrag((ShortcutView) getCurrentLayer(), touchEvent, f, f2);
    }
}
