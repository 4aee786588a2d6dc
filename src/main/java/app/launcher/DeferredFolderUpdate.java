package app.launcher;

/**
 * Runs a stored drop on the folder later and then clears deferredUpdate.
 */
class DeferredFolderUpdate implements Runnable {
    private final boolean animate;
    private final DragState data;
    private final boolean fromCache;
    private final DropReceiver info;
    final FolderView folder;

    DeferredFolderUpdate(FolderView folderView, DropReceiver dropReceiver, DragState dragState, boolean animate, boolean fromCache) {
        this.folder = folderView;
        this.info = dropReceiver;
        this.data = dragState;
        this.animate = animate;
        this.fromCache = fromCache;
    }

    public void run() {
        this.folder.onDrop(this.info, this.data, this.animate, this.fromCache);
        // Cleared only after onDrop returns, so deferredUpdate stays set while the drop runs.
        this.folder.deferredUpdate = null;
    }
}
