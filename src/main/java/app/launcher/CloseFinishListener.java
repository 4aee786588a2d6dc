package app.launcher;

/**
 * When the close animation stops, the folder leaves the screen.
 */
class CloseFinishListener extends Action.EmptyActionListener {
    final FolderView2 owner;

    CloseFinishListener(FolderView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onStop(Action action) {
        owner.onFolderDismissed();
    }
}
