package com.evvavo.store.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * Main-thread messages of FolderShortcutActivity: 1 the grid's items changed, 0 a page has been
 * answered (the spinner gives way to the title, grid and replace button).
 */
public class FolderHandler extends Handler {
    final FolderShortcutActivity activity;

    public FolderHandler(FolderShortcutActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            if (activity.shortcutAdapter != null) {
                activity.shortcutAdapter.notifyDataSetChanged();
            }
        } else if (msg.what == 0) {
            if (activity.progressView != null) {
                activity.progressView.setVisibility(View.GONE);
            }
            if (activity.titleText != null) {
                activity.titleText.setVisibility(View.VISIBLE);
            }
            if (activity.gridView != null) {
                activity.gridView.setVisibility(View.VISIBLE);
            }
            if (activity.replaceButton != null) {
                activity.replaceButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
