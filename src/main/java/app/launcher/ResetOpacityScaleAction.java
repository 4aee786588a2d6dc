/*
 * When an action stops, returns its original target to full opacity and scale 1, undoing any fade
 * or shrink.
 */
package app.launcher;

class ResetOpacityScaleAction extends Action.EmptyActionListener {
    final DrawerScreen owner;

    ResetOpacityScaleAction(DrawerScreen owner) {
        this.owner = owner;
    }

    @Override
    public void onStop(Action action) {
        Node target = action.getOriginalTarget();
        target.setOpacity(1.0F);
        target.setScale(1.0F);
    }
}
