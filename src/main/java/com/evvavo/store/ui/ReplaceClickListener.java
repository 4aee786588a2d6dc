package com.evvavo.store.ui;

import android.view.View;

/**
 * The folder page's "replace" button: loads the next page of recommendations.
 */
public class ReplaceClickListener implements View.OnClickListener {
    final FolderShortcutActivity activity;

    public ReplaceClickListener(FolderShortcutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.fetchShortcutData();
    }
}
