package app.launcher;

import android.content.ContentValues;
import android.content.Intent;

import java.util.ArrayList;

/**
 * A folder (itemType 2) on the home screen or the hotseat; its shortcuts are stored with the
 * folder's id as their container.
 */
public class AppItemInfo extends ItemInfo2 {
    /**
     * Told when an item is added to or removed from the folder, and when its title changes.
     */
    public interface FolderListener {
        void addItem(FolderItemInfo item);

        void removeItem(FolderItemInfo item);

        void onTitleChanged(CharSequence title);
    }

    public final ArrayList<FolderItemInfo> items = new ArrayList<FolderItemInfo>();
    /**
     * Marks a special folder (actions evvavo.intent.action.BUILTIN, ASSORTFOLDER); null for a
     * user's folder.
     */
    public Intent intent;
    /**
     * A locked folder takes no more items by drag.
     */
    public boolean locked;
    private final ArrayList<FolderListener> listeners = new ArrayList<FolderListener>();

    public AppItemInfo() {
        itemType = 2;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public void addItem(FolderItemInfo item) {
        items.add(item);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).addItem(item);
        }
    }

    public void removeItem(FolderItemInfo item) {
        items.remove(item);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).removeItem(item);
        }
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onTitleChanged(title);
        }
    }

    public void addListener(FolderListener listener) {
        listeners.add(listener);
    }

    public void removeListener(FolderListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        values.put("title", title != null ? title.toString() : null);
        values.put("intent", intent != null ? intent.toUri(0) : null);
    }

    @Override
    public void unbind() {
        super.unbind();
        listeners.clear();
    }

    @Override
    public String toString() {
        return "FolderInfo(id=" + id + " title=" + title + " container=" + container + " screen=" + screen
                + " cellX=" + cellX + " cellY=" + cellY + " items=" + items.size() + ")";
    }
}
