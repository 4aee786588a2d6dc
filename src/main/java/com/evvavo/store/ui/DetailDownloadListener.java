package com.evvavo.store.ui;

import com.evvavo.store.data.AppItem;
import com.evvavo.store.data.DownloadListener;

/**
 * Sends the state changes of the item shown in StoreDetailActivity to its handler (message 1, obj
 * the download percent or null).
 */
public class DetailDownloadListener implements DownloadListener {
    final StoreDetailActivity activity;

    public DetailDownloadListener(StoreDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(AppItem item, Integer progress) {
        if (item != null && item == activity.appItem) {
            activity.handler.obtainMessage(1, progress).sendToTarget();
        }
    }
}
