package app.launcher;

/**
 * When the close animation stops, the folder leaves the screen; on the next run of the main loop,
 * since taking it off the scene inside the stop callback would stop the same action again.
 */
class CloseAnimEnd extends Action.EmptyActionListener implements Runnable {
    final BaseFolderView owner;

    CloseAnimEnd(BaseFolderView owner) {
        this.owner = owner;
    }

    @Override
    public void onStop(Action action) {
        AppContext.app.postRunnable(this);
    }

    @Override
    public void run() {
        owner.onCloseFinished();
    }
}
