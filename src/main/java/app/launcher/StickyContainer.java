/*
 * Stacks a top at y 0 and a body at y equal to the top's height plus gap, and sizes itself to hold
 * both. A resize of either child reruns layoutChildren, and this container's own resize asks the
 * ExpandableList listener, if one is set, to relayout. The constructor rejects a null child and
 * lays out once.
 */
package app.launcher;

public class StickyContainer extends TouchLayer {

    private ExpandableList listener;
    private float stickyY;
    private float offset;

    protected StickyTop top;

    protected StickyBody body;

    protected float gap;

    public StickyContainer(StickyBody body, StickyTop top) {
        if (body == null || top == null)
            throw new UiException("Sticky child view could not be null");

        enableTouch();
        this.body = body;
        this.top = top;
        addChild(body);
        addChild(top);

        layoutChildren();
    }

    public StickyBody getBody() {
        return body;
    }

    public StickyTop getTop2() {
        return top;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public float getOffset() {
        return offset;
    }

    public float getStickyY() {
        return stickyY;
    }

    public void setListener(ExpandableList listener) {
        this.listener = listener;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();
        if (listener != null)
            listener.relayout();
    }

    public void layoutChildren() {
        top.setPosition(0, 0);
        // stickyY records where the body starts; gap defaults to 0.
        stickyY = top.getHeight() + gap;
        body.setPosition(0, top.getHeight() + gap);
        setHeight(body.getHeight() + top.getHeight() + gap);
    }
}
