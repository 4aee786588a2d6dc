package app.launcher;

/**
 * Shows the returned item's view again when the drag proxy has flown onto it.
 */
class DropAnimEnd extends Action.EmptyActionListener {
    final FolderView owner;
    private final Node view;

    DropAnimEnd(FolderView owner, Node view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onStop(Action action) {
        view.setVisible(true);
    }
}
