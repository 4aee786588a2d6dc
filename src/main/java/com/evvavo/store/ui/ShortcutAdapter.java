package com.evvavo.store.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evvavo.launcher.venus.R;

import java.util.ArrayList;

/**
 * The grid of FolderShortcutActivity: icon and name of each recommended app.
 */
public class ShortcutAdapter extends BaseAdapter {
    private final FolderShortcutActivity activity;
    private final ArrayList<ShortcutItem> items = new ArrayList<ShortcutItem>();

    public ShortcutAdapter(FolderShortcutActivity activity) {
        this.activity = activity;
    }

    public void addItem(ShortcutItem item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.inflater.inflate(R.layout.store_folder_item, parent, false);
        }
        ShortcutItem item = items.get(position);
        ((TextView) view.findViewById(R.id.folder_item_title)).setText(item.getAppName());
        ((NetworkImageView) view.findViewById(R.id.folder_item_icon)).setImageUrl(item.getIconUrl(),
                activity.imageLoader);
        return view;
    }
}
