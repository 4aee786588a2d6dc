/*
 * Folder view that turns drops into folder membership. Each accepted item is added to the folder's
 * AppItemInfo, placed at a slot, and then its cell and span are written to the home screen's
 * shortcut positions.
 */
package app.launcher;

public class IconSwapCell extends FolderView3 {

	public IconSwapCell() {
	}

	public IconSwapCell(FolderView3.FolderLayout bridge, FolderView3.FolderData data, BaseFolderView.FolderViewCell creator, BaseFolderView.FolderViewStyle style) {
		super(bridge, data, creator, style);
	}

	@Override
	public void moveAppItem(FolderItemInfo fromItem, ItemInfoNode previous, FolderItemInfo toItem, Node item) {
		AppItemInfo data = (AppItemInfo)getItemInfo();
		data.addItem(fromItem);
		data.addItem(toItem);
		getDropTarget().bindFolderInfo(data);
		placeItem(fromItem, previous, 0);
		placeItem(toItem, item, 1);
		HomeScreen screen = ((HomeScene)UIStage.getInstance().getCurrentScene()).getMainScreen();
		screen.updateShortcutPosition((ItemInfo2)fromItem, (int)fromItem.cellX, (int)fromItem.cellY, fromItem.spanX, fromItem.spanY);
		screen.updateShortcutPosition((ItemInfo2)toItem, (int)toItem.cellX, (int)toItem.cellY, toItem.spanX, toItem.spanY);
	}

	@Override
	public void onDrop(DragState k) {
		final FolderItemInfo item = k.data instanceof AppInfo ? ((AppInfo)k.data).toShortcut() : (FolderItemInfo)k.data;
		dataAdapter.beginDrop();
		final AppItemInfo data = (AppItemInfo)getItemInfo();
		// The count is taken before addItem, so it equals the new item's slot; for example, a
		// folder holding 3 items places the drop at slot 3.
		final int count = data.items.size();
		data.addItem(item);
		// Without a proxy node, the item is stored in the folder data but is not placed or
		// repositioned.
		if (k.proxyNode == null)
			return;
		placeItem(item, k.proxyNode, count);
		HomeScreen home = ((HomeScene)UIStage.getInstance().getCurrentScene()).getMainScreen();
		home.updateShortcutPosition((ItemInfo2)item, (int)item.cellX, (int)item.cellY, item.spanX, item.spanY);
	}

};
