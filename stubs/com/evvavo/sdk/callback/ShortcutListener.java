package com.evvavo.sdk.callback;

/**
 * Stand-in for the maker's SDK interface com.evvavo.sdk.callback.ShortcutListener: registered with
 * DownloadManager.registerListener, it hears the events of every download, also those started from
 * pushed home-screen shortcuts.
 */
public interface ShortcutListener {

    void onProgress(String cid, int percent);

    void onFinished(String cid, String apkPath);
}
