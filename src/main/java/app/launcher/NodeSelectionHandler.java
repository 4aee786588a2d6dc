package app.launcher;

import android.annotation.SuppressLint;

class NodeSelectionHandler extends TapGestureListener {
    final PrismPreview owner;
    private final FactoryQuadActor target;

    NodeSelectionHandler(PrismPreview owner, FactoryQuadActor target) {
        this.owner = owner;
        this.target = target;
    }

    /**
     * Pages with no children are removed at once. Pages that still hold items go to
     * DeleteNonEmptyScreenTask on the engine executor instead. The page's own tap listener loses
     * this touch first.
     */
    @Override
    @SuppressLint({"ResourceAsColor"})
    public void dispatch(TouchLayer layer, TouchEvent event) {
        layer.cancelTouchFocusExcept(this);
        int childCount;
        Node node = this.target.getItem();
        if (node instanceof CellLayout2) {
            childCount = ((CellLayout2) node).getContainer().getChildrenCount();
        } else {
            childCount = 0;
        }
        if (childCount == 0) {
            this.owner.removePage((TouchLayer) this.target);
        } else {
            AppContext.app.postRunnable(new DeleteNonEmptyScreenTask(this, target));
        }
    }
}
