package app.launcher;

/**
 * Frees the shared folder background pack when the application ends; the next FolderView loads it
 * again.
 */
class BackgroundLoader implements Disposable {
    final FolderView owner;

    BackgroundLoader(FolderView owner) {
        this.owner = owner;
    }

    @Override
    public void dispose() {
        if (FolderView.backgroundPack != null) {
            FolderView.backgroundPack.dispose();
            FolderView.backgroundPack = null;
        }
    }
}
