/*
 * Touch layer that clips its content to its bounds and asks its StickyContainer parent to re-lay
 * out on each resize; any other parent type fails the cast.
 */
package app.launcher;

public class StickyTop extends TouchLayer {

    public StickyTop() {
        enableTouch();
        setClippingToBounds(true);
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        StickyContainer p = (StickyContainer) getParent();
        if (p != null)
            p.layoutChildren();
    }
}
