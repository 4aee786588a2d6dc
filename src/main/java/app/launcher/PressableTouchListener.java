/*
 * Mirrors touch state on a PressableLabel: pressed look on touch down, normal look on touch up or
 * cancel. A tap takes touch focus from other handlers, dispatches the owner's click listener and
 * restores the normal look. With no listener set, a tap changes nothing.
 */
package app.launcher;

class PressableTouchListener extends GestureHandler {
    final PressableLabel owner;
    
    PressableTouchListener(PressableLabel view) {
        this.owner = view;
    }
    
    @Override
    public void onTouchDown(TouchEvent e, float x, float y, int pointer, int touchTime) {
        owner.showPressedState();
    }
    
    @Override
    public void onTouchUp(TouchEvent e, float x, float y, int pointer, int touchTime) {
        owner.showNormalState();
    }
    
    @Override
    public void onTouchCancel(TouchEvent event, int pointer, int touchTime)  {
        owner.showNormalState();
    }
    
    @Override
    public void onTap(TouchEvent e, float x, float y, int pointer, int touchTime) {
        if (owner.clickListener != null) {
            owner.cancelTouchFocusExcept(owner.touchListener);
            owner.clickListener.dispatch(owner, e);
            owner.showNormalState();
        }
    }
}
