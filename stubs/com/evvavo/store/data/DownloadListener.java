package com.evvavo.store.data;

/**
 * Stand-in for the maker's store library interface com.evvavo.store.data.DownloadListener: told
 * when an item of a list changes state; progress is the download percent while the item downloads,
 * else null.
 */
public interface DownloadListener {

    void onStatusChanged(AppItem item, Integer progress);
}
