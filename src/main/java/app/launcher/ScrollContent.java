/*
 * Default content node: it starts at zero size, visits only children overlapping its parent's
 * bounds, and answers every self hit test with itself whatever the coordinates.
 */
package app.launcher;

public class ScrollContent extends TouchLayer {

    public ScrollContent() {
        setSize(0,0);
    }

    // Only visit children that overlap the parent's bounds
    @Override
    public boolean isChildVisitable(Node node) {
        float parentW = parent.getWidth();
        float parentH = parent.getHeight();
        float nodeW = node.getWidth();
        float nodeH = node.getHeight();

        float nx;
        float ny;
        if (node.isIgnoreAnchorPointForPosition()) {
            nx = node.getX();
            ny = node.getY();
        } else {
            nx = node.getX() - node.getOriginX();
            ny = node.getY() - node.getOriginY();
        }

        // Shifts the child's corner by this node's offset into the parent's space. The strict
        // comparisons skip a child that only touches an edge.
        float ox = nx + getX();
        float oy = ny + getY();

        return parentW > ox && ox + nodeW > 0
                && parentH > oy && oy + nodeH > 0;
    }

    @Override
    protected TouchLayer hitSelf(float x, float y, boolean ignoreTouchDisabled) {
        return this;
    }
}
