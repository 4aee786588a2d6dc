package app.launcher;

import org.json.JSONArray;

/**
 * Adds the recommended items of one push answer under the folder grid. An empty answer ends the
 * pushes for this opening. With loadMore, the footer that asked for them is let go.
 */
class ListLoadTask implements Runnable {
    final FolderView folder;
    private final JSONArray imageList;
    private final boolean loadMore;

    ListLoadTask(FolderView folder, JSONArray imageList, boolean loadMore) {
        this.folder = folder;
        this.imageList = imageList;
        this.loadMore = loadMore;
    }

    @Override
    public void run() {
        if (folder.isDisposed()) {
            return;
        }
        if (imageList == null || imageList.length() == 0) {
            folder.pushBlocked = true;
            folder.pushInProgress = false;
        } else {
            for (int i = 0; i < imageList.length(); i++) {
                ShortcutView view = folder.createRecommendItem(imageList.optJSONObject(i));
                if (view != null) {
                    folder.folderItems.add(view);
                }
            }
            folder.pushIndex++;
            folder.pushInProgress = false;
        }
        folder.layoutItems();
        if (loadMore) {
            folder.scrollView.triggerRelease();
        }
    }
}
