package app.launcher;

/**
 * When the close animation stops, the folder leaves the screen; on the next run of the main loop,
 * since taking it off the scene inside the stop callback would stop the same action again.
 */
class CloseFinishListener extends Action.EmptyActionListener implements Runnable {
    final FolderView2 owner;

    CloseFinishListener(FolderView2 owner) {
        this.owner = owner;
    }

    @Override
    public void onStop(Action action) {
        AppContext.app.postRunnable(this);
    }

    @Override
    public void run() {
        owner.onFolderDismissed();
    }
}
