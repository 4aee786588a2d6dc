package com.evvavo.store.ui;

import android.widget.Toast;

import com.evvavo.launcher.venus.R;
import com.evvavo.sdk.callback.RequestCallback;

/**
 * Fills FolderShortcutActivity's grid with an answered page and shows it; without an answer (no
 * network or server) it says so.
 */
public class ShortcutDataCallback implements RequestCallback {
    final FolderShortcutActivity activity;

    public ShortcutDataCallback(FolderShortcutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(String data) {
        if (data == null) {
            Toast.makeText(activity, R.string.network_invalid, Toast.LENGTH_SHORT).show();
        }
        activity.populateGrid(data);
        activity.handler.sendEmptyMessage(0);
    }
}
