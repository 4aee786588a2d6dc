/*
 * When an action stops, tints the action's original target node with the model root's highlight
 * color, alpha included.
 */
package app.launcher;

class TintFirstAction extends Action.EmptyActionListener
{
    final SelectableGrid owner;
    
    TintFirstAction(SelectableGrid owner) {
        this.owner = owner;
    }
    
    @Override
    public void onStop(Action action) {
        Node sprite = action.getOriginalTarget();
        Color2 color = owner.model.getRoot().highlight;
        sprite.setColor(color.r, color.g, color.b, color.a);
    }
    
}
