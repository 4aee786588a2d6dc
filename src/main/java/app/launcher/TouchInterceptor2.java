/*
 * Handles taps in a folder view. If titleChanged is set, a touch down only updates the title state
 * and returns false. Otherwise it plays effect 1 on the layer before the base handling, and
 * dispatch launches the touched item.
 */
package app.launcher;

class TouchInterceptor2 extends TapGestureListener {
    final FolderView2 folderView;

    TouchInterceptor2(FolderView2 folderView2) {
        this.folderView = folderView2;
    }

    @Override
    public boolean onTouchDown2(TouchLayer touchLayer, TouchEvent touchEvent) {
        if (this.folderView.titleChanged) {
            this.folderView.updateTitleState();
            return false;
        }
        NodeTransition.playEffect(touchLayer, 1, 0.0f);
        return super.onTouchDown2(touchLayer, touchEvent);
    }

    @Override
    public void dispatch(TouchLayer touchLayer, TouchEvent touchEvent) {
        this.folderView.launchItem(touchLayer, touchEvent);
    }
}
