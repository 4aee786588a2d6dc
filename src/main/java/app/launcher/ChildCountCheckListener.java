/*
 * On any event, hides the owner's empty view once the container of the root's first child holds at
 * least one child; the event payload is ignored.
 */
package app.launcher;

class ChildCountCheckListener implements Callback2 {
    final ActionNode owner;

    ChildCountCheckListener(ActionNode actionNode) {
        this.owner = actionNode;
    }

    @Override
    public void onEvent(Object obj) {
        if (((CellLayout2) this.owner.getRootNode().getChildAt(0)).getContainer().getChildrenCount() != 0) {
            this.owner.hideEmptyView();
        }
    }
}
