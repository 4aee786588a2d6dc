package com.evvavo.store.ui;

import com.evvavo.sdk.callback.ShortcutListener;

/**
 * Lets CustomDetailActivity follow a download of its item started elsewhere (from the pushed
 * shortcut on the home screen).
 */
public class DetailShortcutListener implements ShortcutListener {
    final CustomDetailActivity activity;

    public DetailShortcutListener(CustomDetailActivity activity) {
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
}
