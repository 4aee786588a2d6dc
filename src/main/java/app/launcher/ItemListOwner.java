package app.launcher;

/**
 * Ends an icon's flight into a stacked folder preview: the preview is rebuilt from the folder's
 * items and the item's view in the folder panel, hidden by reserveSlot, shows again.
 */
class ItemListOwner extends Action.EmptyActionListener {
    final FolderView3 host;
    private final FolderItemInfo item;

    ItemListOwner(FolderView3 host, FolderItemInfo item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onStop(Action caller) {
        if (host.isDisposed()) {
            return;
        }
        host.populatePreview((AppItemInfo) host.getItemInfo());
        host.getDropTarget().showItem(item);
    }
}
