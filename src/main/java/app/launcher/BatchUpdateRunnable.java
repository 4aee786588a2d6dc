/*
 * Writes each item's ContentValues to the favorites provider as a single batch of update
 * operations. Items and values are paired by index, and every item is checked with
 * HSModel.checkItemInfoLocked against the stack trace the caller captured.
 */
package app.launcher;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvavo.launcher.framework.HSModel;

import java.util.ArrayList;

public class BatchUpdateRunnable implements Runnable {
	private final ArrayList items;
	private final ArrayList valuesList;
	private final StackTraceElement[] stackTrace;
	private final ContentResolver resolver;
	
	public BatchUpdateRunnable(ArrayList items, ArrayList valuesList, StackTraceElement[] stackTrace, ContentResolver resolver) {
		this.items = items;
		this.valuesList = valuesList;
		this.stackTrace = stackTrace;
		this.resolver = resolver;
	}
	
	@Override
	public void run() {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		int i = 0;
		// The lists are paired by position, so valuesList must be at least as long as items or
		// get(i) throws.
		for (int n = this.items.size(); i < n; i++) {
			ItemInfo2 item = (ItemInfo2) this.items.get(i);
			long id = item.id;
			Uri uri = FavoritesContract.Favorites.getFavoriteUri(id, false);
			ContentValues values = (ContentValues) this.valuesList.get(i);
			ContentProviderOperation.Builder op = ContentProviderOperation.newUpdate(uri).withValues(values);
			ops.add(op.build());
			HSModel.checkItemInfoLocked(id, item, this.stackTrace);
		}
		try {
			// Any failure of the batch is printed and swallowed, so the caller is never told.
			this.resolver.applyBatch("com.evvavo.launcher.provider", ops);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
