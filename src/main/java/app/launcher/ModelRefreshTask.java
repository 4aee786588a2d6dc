/*
 * Collapses a folder that holds one item or none. With exactly one item, a shortcut view is built
 * for it and the item's stored position is moved to the folder's container, screen and cell. With
 * one item or none, the folder's record is deleted, its view is taken off the container's pointer
 * listener, and its controller stops being a drop target. ModelRefreshDone is then posted in every
 * case, including folders with several items, which are left unchanged.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSModel;

class ModelRefreshTask implements Runnable {
    final FolderView2 owner;

    ModelRefreshTask(FolderView2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ShortcutView shortcut = null;
        LauncherApi api = this.owner.launcher.getLauncherApi();
        PointerListener mainView = api.getPointerListener(this.owner.folderInfo.container);
        if (this.owner.getItemCount() == 1) {
            FolderItemInfo item = this.owner.folderInfo.items.get(0);
            shortcut = api.createShortcutView(this.owner.folderInfo.container);
            shortcut.setItem(item);
            HSModel.updateItemPosition(this.owner.launcher, item, this.owner.folderInfo.container, this.owner.folderInfo.screen, this.owner.folderInfo.cellX, this.owner.folderInfo.cellY);
        }
        // The <= 1 test covers both the single-item case above and an empty folder, which is
        // removed with nothing put in its place.
        if (this.owner.getItemCount() <= 1) {
            HSModel.deleteItem((Context) this.owner.launcher, (ItemInfo2) this.owner.folderInfo);
            mainView.removeItemView(this.owner.folderController);
            // The controller is unregistered as a drop target only when it actually is a
            // DropReceiver.
            if (this.owner.folderController instanceof DropReceiver) {
                this.owner.folderListener.removeTarget((DropReceiver) this.owner.folderController);
            }
        }
        // The shortcut is placed only after the folder record is deleted and its icon
        // removed, so it takes over the folder's cell.
        if (shortcut != null) {
            mainView.handleTouch(shortcut, (int) this.owner.folderInfo.container, (int) this.owner.folderInfo.screen, this.owner.folderInfo.cellX, this.owner.folderInfo.cellY, this.owner.folderInfo.spanX, this.owner.folderInfo.spanY);
        }
        // Posted whatever the item count, so the follow-up step runs even when the folder was left
        // as it is.
        AppContext.app.postRunnable(new ModelRefreshDone(this));
    }
}
