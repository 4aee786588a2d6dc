package com.evvavo.sdk.callback;

/**
 * Stand-in for the maker's SDK interface com.evvavo.sdk.callback.DownloadCallback: events of one
 * download started with DownloadManager.startDownload, keyed by the item's cid.
 */
public interface DownloadCallback {

    void onProgress(String cid, int percent);

    void onFinished(String cid, String apkPath);

    void onFailed(String cid, int reason);
}
