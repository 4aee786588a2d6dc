/*
 * Per-item layout record for a scrolling PagerView. init stores the item's fixed sort position and
 * its axis, and applyOffset moves a state's node to that position minus the state's scroll offset,
 * on Y when vertical and on X otherwise.
 */
package app.launcher;

public class ScrollItem {
    
    protected PagerView node;
    protected GridProvider target;
    
    protected boolean vertical;
    
    protected float startX, startY, startZ;
    protected boolean culled = false;
    
    protected int index;
    protected float sortKey;
    
    public ScrollItem() {
        // EMPTY
    }
    
    public boolean isCulled() {
        return culled;
    }
    
    public void init(PagerView parent, boolean vertical, float ox, float oy, float oz, int index, float sortKey, GridProvider target) {
        this.node = parent;
        
        this.vertical = vertical;
        this.startX = ox;
        this.startY = oy;
        this.startZ = oz;
        
        this.index = index;
        this.sortKey = sortKey;
        this.target = target;
    }
    
    public ScrollItemState createState() {
        return new ScrollItemState();
    }
    
    public void applyOffset(ScrollItemState state) {
        // Example: sortKey 300 and state.offset 120 give 180, so a node that does not ignore its
        // anchor point and has origin 50 is placed at 230.
        final float offset = sortKey - state.offset;
        // The node moved is the one held by the state, not the parent PagerView.
        final Node ref = state.node;
        
        if (vertical) {
            ref.setY(ref.isIgnoreAnchorPointForPosition() ? offset : ref.getOriginY() + offset);
        }
        else {
            ref.setX(ref.isIgnoreAnchorPointForPosition() ? offset : ref.getOriginX() + offset);
        }
    }
    
    public void clearTarget() {
        this.target = null;
    }
    
    public CullingType getCullingType() {
        return CullingType.CULLING_TYPE_NONE;
    }
    
}
