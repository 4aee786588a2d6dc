package app.launcher;

/**
 * Hands a drop to the folder icon once the launcher is ready for it.
 */
class DropCompletion implements Runnable {
    final FolderView2 owner;
    private final DragState state;

    DropCompletion(FolderView2 owner, DragState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        if (owner.folderController != null) {
            owner.folderController.onDrop(state);
        }
    }
}
