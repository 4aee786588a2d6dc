package app.launcher;

/**
 * Ends the flight of a dropped item onto its cell: the item's view in the cell, when there is one,
 * shows and the drop's follow-up runs.
 */
class MoveEndListener extends Action.EmptyActionListener {
    final Workspace owner;
    private final Node view;
    private final Runnable afterFinish;

    MoveEndListener(Workspace owner, Node view, Runnable afterFinish) {
        this.owner = owner;
        this.view = view;
        this.afterFinish = afterFinish;
    }

    @Override
    public void onStop(Action action) {
        if (view != null) {
            view.setVisible(true);
        }
        if (afterFinish != null) {
            afterFinish.run();
        }
    }
}
