package com.evvavo.store.ui;

import com.evvavo.sdk.callback.DownloadCallback;

/**
 * The events of a download started from CustomDetailActivity, passed to its state methods.
 */
public class DetailDownloadCallback implements DownloadCallback {
    final CustomDetailActivity activity;

    public DetailDownloadCallback(CustomDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(String cid, int percent) {
        activity.onDownloadProgress(cid, percent);
    }

    @Override
    public void onFinished(String cid, String apkPath) {
        activity.onInstallFinished(cid, apkPath);
    }

    @Override
    public void onFailed(String cid, int reason) {
        activity.onDownloadFailed(cid, reason);
    }
}
