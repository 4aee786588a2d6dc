package com.evvavo.store.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a recommended app opens its detail in CustomDetailActivity.
 */
public class ShortcutItemClickListener implements AdapterView.OnItemClickListener {
    final FolderShortcutActivity activity;

    public ShortcutItemClickListener(FolderShortcutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ShortcutItem item = (ShortcutItem) activity.shortcutAdapter.getItem(position);
        Intent intent = new Intent(activity, CustomDetailActivity.class);
        intent.putExtra("cid", item.getCid());
        intent.putExtra("localid", item.getId());
        intent.putExtra("tablename", item.getTableName());
        intent.putExtra("cptype", item.getContentType());
        intent.putExtra("dd", item.getAutoDownload());
        intent.putExtra("ig", item.getDisplayFlag());
        activity.startActivity(intent);
    }
}
