/*
 * Relays SDK results to a FolderView: onFlagChanged parses the JSON into items and hands them to
 * loadItems, and later name updates reuse that same array.
 */
package app.launcher;

import org.json.JSONArray;
import org.json.JSONException;

class JsonResponseCallback implements IndexedListener {

    private final FolderView view;
    final CpaLaunchTask task;
    JSONArray items;

    JsonResponseCallback(CpaLaunchTask task, FolderView view) {
        this.task = task;
        this.view = view;
    }

    @Override
    public void onFlagChanged(final String json, final boolean flag) {
        try {
            // A null or empty string keeps the previous array, null before any parse, and
            // loadItems still runs with it.
            if (json != null && !json.isEmpty()) {
                items = (new JSONArray(json));
            }
            view.loadItems(items, flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemNamed(int i, String paramString) {
        view.updateItems(items, i, paramString);
    }

    @Override
    public void onIndexChanged(int paramInt1, int paramInt2) {
        view.requestRefresh(paramInt1, paramInt2);
    }
}
