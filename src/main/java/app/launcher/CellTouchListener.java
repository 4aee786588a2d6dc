/*
 * Adds to the Workspace3 touch handling: when the base class accepts a touch on an item node, the
 * node is wired to the home screen's page listener and item click listener.
 */
package app.launcher;

class CellTouchListener extends Workspace3 {
    final HomeScreen homeScreen;


    CellTouchListener(HomeScreen homeScreen, Workspace.WorkspaceParams workspaceParams) {
        super(workspaceParams);
        this.homeScreen = homeScreen;
    }


    @Override
    public boolean handleTouch(ItemInfoNode taskExecutionNode, int i, int i2, int i3, int i4, int i5, int i6) {
        // Listeners are attached only when the base class returns true; otherwise the node is left
        // as it was and false is passed on.
        if (super.handleTouch(taskExecutionNode, i, i2, i3, i4, i5, i6)) {
            taskExecutionNode.setOnTouchListener(this.homeScreen.pageListener);
            taskExecutionNode.setOnClickListener(this.homeScreen.itemClickListener);
            return true;
        }
        return false;
    }
}
