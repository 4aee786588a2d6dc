package app.launcher;

class ItemRefreshTask implements Runnable {
  final ItemListOwner owner;
  
  ItemRefreshTask(ItemListOwner owner, FolderItemInfo folder) {
    this.owner = owner;
    this.folder = folder;
  }
  
  private final FolderItemInfo folder;
  
  /**
   * The panel shows the item before the preview is rebuilt. The host's item info must be an AppItemInfo, or the
   * cast throws.
   */
  @Override
  public void run() {
    this.owner.host.getDropTarget().showItem(this.folder);
    this.owner.host.populatePreview((AppItemInfo)this.owner.host.getItemInfo());
  }
}
