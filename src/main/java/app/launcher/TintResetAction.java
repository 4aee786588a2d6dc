/*
 * When an action stops, sets the action's original target node to plain white, without reading the
 * owner grid's model.
 */
package app.launcher;

class TintResetAction extends Action.EmptyActionListener
{
    final SelectableGrid owner;
    
    TintResetAction(SelectableGrid owner) {
        this.owner = owner;
    }

    @Override
    public void onStop(Action action) {
        Node sprite = action.getOriginalTarget();
        sprite.setColor(Color2.WHITE);
    }

}
