package app.launcher;

class ItemRefreshTask implements Runnable {
  final ItemListOwner owner;
  
  ItemRefreshTask(ItemListOwner owner, FolderItemInfo folder) {
    this.owner = owner;
    this.folder = folder;
  }
  
  private final FolderItemInfo folder;
  
  /**
   * The model is updated before rebinding. The host's item info must be an AppItemInfo, or the
   * cast throws.
   */
  @Override
  public void run() {
    this.owner.host.model.update(this.folder);
    this.owner.host.bindItem((AppItemInfo)this.owner.host.getItemInfo());
  }
}
