/*
 * Rewrites the stored screen order: clears every row at the given URI, bulk-inserts one row per id
 * with its list position as screenRank, then replaces the model's screen id list with the same ids
 * under the model lock.
 */
package app.launcher;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.evvavo.launcher.framework.HSModel;

import java.util.ArrayList;

public class ScreenRankSaveTask implements Runnable {
	private final ArrayList ids;
	private final ContentResolver resolver;
	private final Uri uri;

	public ScreenRankSaveTask(ContentResolver paramContentResolver,
			Uri paramUri, ArrayList paramArrayList) {
		this.resolver = paramContentResolver;
		this.uri = paramUri;
		this.ids = paramArrayList;
	}

	@Override
	public void run() {
		this.resolver.delete(this.uri, null, null);
		int size = this.ids.size();
		ContentValues[] arrayOfContentValues = new ContentValues[size];
		// Ranks follow list order: ids [7, 3] give rows (7, 0) and (3, 1); an empty list inserts
		// nothing and leaves the model list empty.
		for (int i = 0;; i++) {
			if (i >= size) {
				this.resolver.bulkInsert(this.uri, arrayOfContentValues);
				synchronized (HSModel.getLock()) {
					HSModel.getScreenIds().clear();
					HSModel.getScreenIds().addAll(this.ids);
					return;
				}
			}
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("_id", Long.valueOf(((Long) this.ids.get(i)).longValue()));
			localContentValues.put("screenRank", Integer.valueOf(i));
			arrayOfContentValues[i] = localContentValues;
		}
	}
}
