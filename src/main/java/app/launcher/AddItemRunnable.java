/*
 * Adds one item to the folder keyed by a package and class pair. When no such folder exists, it
 * first creates one from a new folder record that takes the stored location as its group name. It
 * then shows a classification hint when automatic adding is on.
 */
package app.launcher;

class AddItemRunnable implements Runnable {

	final ModelHost outer;

	private final String packageName;
	private final String className;
	private final String location;
	private final FolderItemInfo info;
	AddItemRunnable(ModelHost host, String pkg, String cls, String loc, FolderItemInfo itemInfo) {
		outer = host;
		packageName = pkg;
		className = cls;
		location = loc;
		info = itemInfo;
	}

	@Override
	public void run() {
		DragController folderView = outer.owner.folderManager.findFolder(packageName, className);
		if (folderView == null) {
			AssortFolderManager.AssortFolderData assortFolderData = outer.owner.folderManager.new AssortFolderData();
			assortFolderData.mainType = packageName;
			assortFolderData.subType = className;
			assortFolderData.groupName = location;

			folderView = outer.owner.folderManager.addOrUpdateFolder(assortFolderData);
		}
		// A folder that could not be made, or one not attached to a parent view, gets nothing.
		if (folderView == null || folderView.getParent() == null)
			return;
		AppItemInfo folderInfo = (AppItemInfo) folderView.getItemInfo();
		// The folder manager may refuse the item; then neither the folder's item list nor its view
		// changes.
		if (!outer.owner.folderManager.canAddApp(folderInfo, info))
			return;
		folderInfo.addItem(info);
		folderView.addWidget(folderInfo);

		if (outer.owner.folderManager.autoAdd)
			outer.owner.folderManager.showClassificationHint(info, folderInfo);
	}
}
