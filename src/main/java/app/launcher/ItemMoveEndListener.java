package app.launcher;

/**
 * Ends the flight into a new folder: the folder icon shows and the drop's follow-up runs.
 */
class ItemMoveEndListener extends Action.EmptyActionListener {
    final Workspace owner;
    private final Node outlineView;
    private final Runnable afterFinish;

    ItemMoveEndListener(Workspace owner, Node outlineView, Runnable afterFinish) {
        this.owner = owner;
        this.outlineView = outlineView;
        this.afterFinish = afterFinish;
    }

    @Override
    public void onStop(Action action) {
        outlineView.setVisible(true);
        if (afterFinish != null) {
            afterFinish.run();
        }
    }
}
