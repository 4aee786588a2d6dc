/*
 * Dissolves a folder that holds at most one item. With one item it builds a shortcut view for that
 * child and moves the child to the folder's container, screen and cell. With zero or one, it
 * deletes the folder from the model and removes its view and, where it is a DropReceiver, its drop
 * target, then places the child view at the folder's cell and span. Finally it posts a
 * RemoveSpriteTask.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSModel;

class ModelLoadTask implements Runnable {
	final FolderView owner;
	
	ModelLoadTask(FolderView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		LauncherApi launcherApi = owner.launcher.getLauncherApi();
		PointerListener pointerListener = launcherApi.getPointerListener(owner.folderInfo.container);
		ShortcutView resolvedChildView = null;

		if (owner.getItemCount() == 1) {
			// The child is read from folderInfo before the folder is deleted below.
			FolderItemInfo childInfo = owner.folderInfo.items.get(0);
			resolvedChildView = launcherApi.createShortcutView(owner.folderInfo.container);
			resolvedChildView.setItem(childInfo);
			HSModel.updateItemPosition(owner.launcher, childInfo, owner.folderInfo.container, owner.folderInfo.screen, owner.folderInfo.cellX, owner.folderInfo.cellY);
		}

		if (owner.getItemCount() <= 1) {
			HSModel.deleteItem((Context) owner.launcher, (ItemInfo2) owner.folderInfo);
			pointerListener.removeItemView(owner.callback);

			if (owner.callback instanceof DropReceiver) {
				owner.folderListener.removeTarget((DropReceiver) owner.callback);
			}
		}

		if (resolvedChildView != null) {
			pointerListener.handleTouch(resolvedChildView, (int) owner.folderInfo.container, (int) owner.folderInfo.screen, owner.folderInfo.cellX, owner.folderInfo.cellY, owner.folderInfo.spanX, owner.folderInfo.spanY);
		}

		AppContext.app.postRunnable(new RemoveSpriteTask(this));
	}
}
