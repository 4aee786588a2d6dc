/*
 * Touch layer that asks its StickyContainer parent to re-lay out its children on each resize; any
 * other parent type fails the cast.
 */
package app.launcher;

public class StickyBody extends TouchLayer {

    public StickyBody() {
        enableTouch();
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        StickyContainer p = (StickyContainer) getParent();
        if (p != null)
            p.layoutChildren();
    }
}
