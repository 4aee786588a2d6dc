package app.launcher;

/**
 * Lets go of the footer when a scroll ended on it but no push request was started.
 */
class PushRunnable implements Runnable {
    final FolderView folder;

    PushRunnable(FolderView folder) {
        this.folder = folder;
    }

    @Override
    public void run() {
        if (folder.scrollView != null) {
            folder.scrollView.triggerRelease();
        }
    }
}
