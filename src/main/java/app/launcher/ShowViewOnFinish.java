/*
 * Action listener that makes the captured node visible once the action it listens to stops; the
 * owner folder view is only held.
 */
package app.launcher;

class ShowViewOnFinish extends Action.EmptyActionListener {
    final FolderView2 owner;
    private final Node view;

    ShowViewOnFinish(FolderView2 owner, Node view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onStop(Action action) {
        view.setVisible(true);
    }
}
