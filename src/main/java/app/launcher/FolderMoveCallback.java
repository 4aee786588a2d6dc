/*
 * Listens to the return move of a non-empty AppItemInfo. When the proxy reaches its cell, it
 * queues the occupancy restore and toast, then wakes the drag source.
 */
package app.launcher;

class FolderMoveCallback extends Action.EmptyActionListener
{
	final DeleteButton owner;

	private final DragState info;
	private final CellLayout2 target;
	private final ItemInfo2 item;

	FolderMoveCallback(DeleteButton owner, DragState info, CellLayout2 target, ItemInfo2 item)
	{
		this.owner = owner;
		this.info = info;
		this.target = target;
		this.item = item;
	}

	@Override
	public void onStop(Action action)
	{
		AppContext.app.postRunnable(new DisableDeleteToast(this, this.target, this.item));
		DropTarget source = this.info.source;
		// Reverses stopAction2: a folder source gets applyFlag(false) and a Workspace resumes
		// layout updates, while other sources are left alone.
		if (source instanceof BaseFolderView)
		{
			BaseFolderView folderView = (BaseFolderView)source;
			folderView.applyFlag(false);
		}
		else if (source instanceof Workspace)
		{
			Workspace workspace = (Workspace)source;
			workspace.resumeLayoutUpdates(false);
		}
	}
}
