package app.launcher;

class CloseAnimEnd extends Action.EmptyActionListener {
    final FolderView owner;

    CloseAnimEnd(FolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onStop(Action action) {
        owner.onCloseFinished();
    }
}
