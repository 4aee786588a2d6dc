package app.launcher;

/**
 * Hands a drop to the folder icon once posted, when the app context was not ready at the drop.
 */
class PostDropTask implements Runnable {
    final FolderView owner;
    private final DragState dragState;

    PostDropTask(FolderView owner, DragState dragState) {
        this.owner = owner;
        this.dragState = dragState;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onDrop(dragState);
        }
    }
}
