package app.launcher;

/**
 * A drop that arrived while the uninstall of the dragged item was in question; run by applyFlag,
 * it hands the drop to the folder again and then clears it.
 */
class DeferredDrop implements Runnable {
    final FolderView2 folder;
    private final DropReceiver source;
    private final DragState state;
    private final boolean flingToDelete;
    private final boolean success;

    DeferredDrop(FolderView2 folder, DropReceiver source, DragState state, boolean flingToDelete, boolean success) {
        this.folder = folder;
        this.source = source;
        this.state = state;
        this.flingToDelete = flingToDelete;
        this.success = success;
    }

    @Override
    public void run() {
        folder.onDrop(source, state, flingToDelete, success);
        folder.deferredUpdate = null;
    }
}
