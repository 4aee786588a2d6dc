/*
 * Tap listener for a FolderView. With no drag active, a touch-down plays a press effect and begins
 * tap tracking. During a drag it only refreshes the title state and declines the touch. A finished
 * tap launches the touched item.
 */
package app.launcher;

class TouchHandler extends TapGestureListener {
    final FolderView owner;

    TouchHandler(FolderView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouchDown2(TouchLayer touchedLayer, TouchEvent event) {
        if (!owner.dragActive) {
            NodeTransition.playEffect(touchedLayer, 1, 0.0F);
            return super.onTouchDown2(touchedLayer, event);
        } else {
            owner.updateTitleState();
            return false;
        }
    }

    @Override
    public void dispatch(TouchLayer touchedLayer, TouchEvent event) {
        owner.launchItem(touchedLayer, event);
    }
}
