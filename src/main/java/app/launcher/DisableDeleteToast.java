/*
 * Posted when a non-empty AppItemInfo is dropped on the trash. It marks the item's cells occupied
 * again in its layout and shows a short toast instead of deleting the item.
 */
package app.launcher;

import android.content.Context;
import android.widget.Toast;

import com.evvavo.launcher.venus.R;

class DisableDeleteToast implements Runnable
{
	final FolderMoveCallback parent;
	private final CellLayout2 target;
	private final ItemInfo2 item;

	DisableDeleteToast(FolderMoveCallback parent, CellLayout2 target, ItemInfo2 item)
	{
		this.parent = parent;
		this.target = target;
		this.item = item;
	}

	@Override
	public void run()
	{
		// Re-marks the span stored in the item's cellX, cellY, spanX and spanY.
		this.target.occupyRect(this.item.cellX, this.item.cellY, this.item.spanX, this.item.spanY);
		Toast.makeText((Context) AppContext.contextHolder.getContext(), R.string.disable_delete_folder_text, Toast.LENGTH_SHORT).show();
	}
}
