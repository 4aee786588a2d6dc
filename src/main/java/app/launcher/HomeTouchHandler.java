/*
 * Touch handler for the home screen that detects a mostly vertical drag and records it in the
 * HomeScreen's shared fields. onTouchDown anchors the gesture and starts cellSpec tracking;
 * onTouchDragged adds each move to lastX/lastY, measured from the previous point kept in
 * offsetX/offsetY, and locks into a vertical drag once the motion passes unitScale within 30
 * degrees of vertical; onTouchUp samples the final Y velocity and clears the state. While enabled
 * is set, drags and releases go to the base GestureHandler instead.
 */
package app.launcher;

class HomeTouchHandler extends GestureHandler {

    final HomeScreen homeScreen;

    HomeTouchHandler(HomeScreen paramHomeScreen) {
        this.homeScreen = paramHomeScreen;
    }

    @Override
    public void onFling(TouchEvent e, float vx, float vy, int i) {
        // Mostly horizontal flings are ignored, as is a downward fling above 100 while homePages
        // is scaled; any fling with vy below 100, upward ones included, hides the picker.
        if (Math.abs(vx) > Math.abs(vy)) {
            return;
        } else if (vy > 100.0f && homeScreen.homePages.getScale() != 1.0f) {
            return;
        } else if (vy < 100.0f) {
            homeScreen.hidePicker();
        }
    }

    @Override
    public void onTouchCancel(TouchEvent event, int pointer, int button) {
        homeScreen.resetTransientState();
    }

    @Override
    public void onTouchDown(TouchEvent paramTouchEvent, float paramFloat1, float paramFloat2, int pointer, int paramInt2) {
        super.onTouchDown(paramTouchEvent, paramFloat1, paramFloat2, pointer, paramInt2);
        // A touch-down during a running gesture is ignored, so a later pointer can't re-anchor the
        // drag.
        if (homeScreen.scrolling) {
            return;
        }
        if (pointer >= 1) {
            homeScreen.cancelTouchFocusExcept(this);
        }
        homeScreen.scrolling = true;
        float f1 = paramTouchEvent.getLocalX();
        float f2 = paramTouchEvent.getLocalY();
        // Starts velocity tracking at the event time; the drag and release handlers feed it
        // further points with move.
        homeScreen.cellSpec.start(f1, f2, AppContext.input.getCurrentEventTime());
        homeScreen.offsetX = f1;
        homeScreen.offsetY = f2;
        homeScreen.lastX = 0.0f;
        homeScreen.lastY = 0.0f;
        homeScreen.snapping = false;
        homeScreen.layoutPending = false;
        AppContext.app.log("VSHomeScreen", "onTouchDown, isTouchIntercepted = " + homeScreen.layoutPending);
    }


    @Override
    public void onTouchDragged(TouchEvent paramTouchEvent, float paramFloat1, float paramFloat2, int paramInt1, int paramInt2) {
        AppContext.app.log("VSHomeScreen", "touchDragged");
        if (!homeScreen.scrolling) {
            return;
        } else if (homeScreen.enabled && !homeScreen.layoutPending) {
            super.onTouchDragged(paramTouchEvent, paramFloat1, paramFloat2, paramInt1, paramInt2);
            homeScreen.resetTransientState();
            return;
        }
        float f1 = paramTouchEvent.getLocalX();
        float f2 = paramTouchEvent.getLocalY();
        homeScreen.cellSpec.move(f1, f2, AppContext.input.getCurrentEventTime());
        // Delta since the previous event; every path below moves offsetX/offsetY to the current
        // point, so no motion is counted twice.
        float f3 = f1 - homeScreen.offsetX;
        float f4 = f2 - homeScreen.offsetY;
        homeScreen.lastX += f3;
        homeScreen.lastY += f4;
        AppContext.app.log("VSHomeScreen", "mLargeMove = " + homeScreen.snapping);
        if (!homeScreen.snapping) {
            float f5 = Math.abs(homeScreen.lastX);
            float f6 = Math.abs(homeScreen.lastY);
            AppContext.app.log("VSHomeScreen", "absXMove = " + f5 + "absYMove = " + f6 + ", mTouchSlop = " + homeScreen.unitScale);
            // 0.5235987755982988 rad is 30 degrees, tan about 0.577. Example: lastX 20, lastY 8,
            // unitScale 10 gives 8/20 = 0.4, so the drag counts as horizontal and tracking resets.
            if (f5 >= homeScreen.unitScale && f6 / f5 <= Math.tan(0.5235987755982988D)) {
                homeScreen.offsetX = f1;
                homeScreen.offsetY = f2;
                homeScreen.resetTransientState();
                return;
            }
            // Mirror test for vertical: lastX 3, lastY -20, unitScale 10 gives 3/20 = 0.15, so the
            // drag locks and pendingPage becomes -1 below.
            if (f6 >= homeScreen.unitScale && f5 / f6 <= Math.tan(0.5235987755982988D)) {
                homeScreen.snapping = true;
            }
            if (homeScreen.snapping) {
                homeScreen.dragging = true;
                if (homeScreen.lastY > 0.0f) {
                    homeScreen.pendingPage = 1;
                } else {
                    homeScreen.pendingPage = -1;
                }
                if (!homeScreen.layoutPending) {
                    homeScreen.cancelTouchFocusExcept(this);
                    AppContext.app.log("VSHomeScreen", "cancelOtherFocus");
                }
                homeScreen.offsetX = f1;
                homeScreen.offsetY = f2;
                return;
            }
            homeScreen.offsetX = f1;
            homeScreen.offsetY = f2;
            return;
        }
        // While layoutPending is set after the lock, only the anchor follows the finger.
        if (homeScreen.layoutPending) {
            homeScreen.offsetX = f1;
            homeScreen.offsetY = f2;
            return;
        }
        // Motion can't reverse past the start: dragging back against the locked direction pins
        // lastY at 0.
        if ((homeScreen.pendingPage == 1) && (homeScreen.lastY < 0.0f)) {
            homeScreen.lastY = 0.0F;
        } else if ((homeScreen.pendingPage == -1) && (homeScreen.lastY > 0.0f)) {
            homeScreen.lastY = 0.0F;
        }
        homeScreen.offsetX = f1;
        homeScreen.offsetY = f2;
    }

    @Override
    public void onTouchUp(TouchEvent paramTouchEvent, float x, float y, int pi, int id) {
        // In the enabled state the fields below are not cleared here.
        if (homeScreen.enabled) {
            super.onTouchUp(paramTouchEvent, x, y, pi, id);
            homeScreen.resetTransientState();
            return;
        }
        float f1 = 0.0F;
        AppContext.app.log("VSHomeScreen", "OnTouchUp, isTouchIntercepted = " + homeScreen.layoutPending);
        if (!homeScreen.scrolling) {
            homeScreen.resetTransientState();
            return;
        }
        // Only a locked, active drag adds a final point and stores its vertical release velocity.
        if ((homeScreen.snapping) && (!homeScreen.layoutPending) && (homeScreen.dragging)) {
            homeScreen.dragging = false;
            f1 = paramTouchEvent.getLocalX();
            float f2 = paramTouchEvent.getLocalY();
            homeScreen.cellSpec.move(f1, f2, AppContext.input.getCurrentEventTime());
            homeScreen.releaseVelocity = homeScreen.cellSpec.getYVelocity();
        }

        // Every gesture flag and anchor is cleared; scrolling false lets the next onTouchDown
        // start a fresh gesture.
        homeScreen.dragging = false;
        homeScreen.snapping = false;
        homeScreen.scrolling = false;
        homeScreen.layoutPending = false;
        homeScreen.pendingPage = 0;
        homeScreen.offsetX = 0.0f;
        homeScreen.offsetY = 0.0f;
        homeScreen.resetTransientState();
    }

}
