/*
 * Tap listener for a SelectableGrid that picks the node under the tap. Children of the currently
 * selected item are tested first, so a hit on one of them wins over the top-level items. When no
 * node contains the point, the selection stays unchanged. owner.actionQueue serves as a reusable
 * rectangle and owner.styleBundle as a reusable transform.
 */
package app.launcher;

class HitTestTouchHandler extends TapGestureListener {
    
    final SelectableGrid owner;
    
    HitTestTouchHandler(SelectableGrid gridView) {
        owner = gridView;
    }
    
    @Override
    public void dispatch(TouchLayer layer, TouchEvent event) {
        final FloatRect rect = owner.actionQueue;
        final NodeTree model = owner.model;
        
        int selected = owner.getSelectedIndex();
        int count = model.getChildCount();
        int childCount = model.getChildCountOf(selected);
        
        final float wx = event.getLocalX();
        final float wy = event.getLocalY();
        
        if (childCount > 0) {
            final Transform2D transform = owner.styleBundle;
            
            for (int i=0; i<childCount; ++i) {
                Node childItem = model.getChildNode(selected, i);
                Node parent = childItem.getParent();
                // The child's box is mapped through its own and then its parent's node-to-parent
                // transform, so it can be compared with the event's local coordinates.
                transform.setFrom(childItem.nodeToParentTransform());
                transform.concat(parent.nodeToParentTransform());
                childItem.getBoundingBox(rect);
                transform.transformRect(rect);
                if (rect.contains(wx, wy)) {
                    owner.select(selected, i);
                    return;
                }
            }
        }
        
        for (int i=0; i<count; ++i) {
            Node item = model.getNode(i);
            item.getBoundingBoxRelativeToParent(rect);
            if (rect.contains(wx, wy)) {
                // A top-level hit selects item i together with the child index that getValueAt
                // returns for it.
                selected = owner.getValueAt(i);
                owner.select(i, selected);
                return;
            }
        }
    }

}
