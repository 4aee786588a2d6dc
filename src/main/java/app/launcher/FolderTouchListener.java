/*
 * Tap listener for folder items. While a drag is active, a touch-down only refreshes the folder
 * title and declines the gesture. Otherwise it plays a press effect and defers to the base
 * listener, and a completed tap launches the touched item.
 */
package app.launcher;

class FolderTouchListener extends TapGestureListener {
    final FolderView folder;

    FolderTouchListener(FolderView folderView) {
        this.folder = folderView;
    }

    public boolean onTouchDown2(TouchLayer touchLayer, TouchEvent touchEvent) {
        if (this.folder.dragActive) {
            this.folder.updateTitleState();
            // Returning false keeps the tap gesture from starting, so dispatch will not launch an
            // item mid-drag.
            return false;
        }
        NodeTransition.playEffect(touchLayer, 1, 0.0f);
        return super.onTouchDown2(touchLayer, touchEvent);
    }

    public void dispatch(TouchLayer touchLayer, TouchEvent touchEvent) {
        this.folder.launchItem(touchLayer, touchEvent);
    }
}
