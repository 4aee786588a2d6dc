/*
 * Handles a long press in the drawer while the pager is at scale 1. It resolves the touched
 * CellLayout2, either the current layer or its grandparent; a hit cell holding a view goes to the
 * drawer's onTouch, anything else cancels other touch handlers and vibrates for 15.
 */
package app.launcher;

class TapGestureListener2 extends GestureHandler {
    final DrawerScreen owner;

    TapGestureListener2(DrawerScreen owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongPress(TouchEvent event, float x, float y) {
        if(this.owner.pager.getScale() != 1.0F) {
            // Returning false leaves the press unhandled while the pager is zoomed.
            return false;
        } else {
            TouchLayer layer = this.getCurrentLayer();
            CellInfo hitResult;
            if(!(layer instanceof CellLayout2)) {
                layer = (TouchLayer)layer.getParent().getParent();
            }

            hitResult = ((CellLayout2)layer).getHitResult();
            if(layer instanceof CellLayout2 && hitResult != null && hitResult instanceof CellInfo) {
                CellInfo cell = (CellInfo) hitResult;

                if (cell.view == null) {
                    this.owner.cancelTouchFocusExcept(this);
                    AppContext.input.vibrate(15);
                    return true;
                }

                if (cell != null) {
                    this.owner.onTouch(cell, event.getX(), event.getY());
                }

                return true;
            }

            this.owner.cancelTouchFocusExcept(this);
            AppContext.input.vibrate(15);
            return true;
        }
    }
}
