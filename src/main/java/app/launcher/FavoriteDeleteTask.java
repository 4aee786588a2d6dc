/*
 * Removes one favorite item from the content provider and the in-memory model, then removes every
 * row whose container is that item's id, along with the model entries for the children listed in
 * the item. Provider calls run outside the model lock; only the map and list edits hold it.
 */
package app.launcher;

import android.content.ContentResolver;

import com.evvavo.launcher.framework.HSModel;

import java.util.Iterator;

public class FavoriteDeleteTask implements Runnable {
	private final AppItemInfo item;
	private final ContentResolver resolver;

	public FavoriteDeleteTask(ContentResolver paramContentResolver,
			AppItemInfo paramInfo) {
		this.resolver = paramContentResolver;
		this.item = paramInfo;
	}

	@Override
	public void run() {
		this.resolver.delete(
				FavoritesContract.Favorites.getFavoriteUri(this.item.id, false),
				null, null);
		// Both maps are keyed by id, so the item is removed from each whatever its kind, and an
		// absent key changes nothing.
		synchronized (HSModel.getLock()) {
			HSModel.getItemsById().remove(Long.valueOf(this.item.id));
			HSModel.getFolders().remove(Long.valueOf(this.item.id));
			if ((this.item.container == -100)
					|| (this.item.container == -101))
				HSModel.getWorkspaceItems().remove(this.item);
		}
		// delete every item stored inside this container
		this.resolver.delete(
				FavoritesContract.Favorites.NO_NOTIFY_URI,
				"container=" + this.item.id, null);
		synchronized (HSModel.getLock()) {
			Iterator _tempIterator = this.item.items.iterator();
			while(_tempIterator.hasNext()){
				ItemInfo2 iteminfo2 = (ItemInfo2) _tempIterator.next();
				HSModel.getItemsById().remove(Long.valueOf(iteminfo2.id));
			}
		}
	}
}
