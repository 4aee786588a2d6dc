package com.evvavo.sdk.callback;

/**
 * Stand-in for the maker's SDK interface taking the answer of a DownloadManager request: the
 * response body, or null when the request failed. Called on the main thread.
 */
public interface RequestCallback {

    void onResult(String data);
}
