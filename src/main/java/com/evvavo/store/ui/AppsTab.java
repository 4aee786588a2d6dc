package com.evvavo.store.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.evvavo.launcher.venus.R;
import com.evvavo.store.data.AppItem;
import com.evvavo.store.data.AppStoreManager;
import com.evvavo.store.image.ImageLoaderFactory;
import com.evvavo.store.util.Logger;

import org.json.JSONObject;

/**
 * The "hot apps" page of the store: the items of the tab data in a list, each opening
 * StoreDetailActivity (extras key = tab type, position). The game, theme and ad tabs are the same
 * list over their own tab type.
 */
public class AppsTab extends FrameLayout {
    private StoreActivity activity;
    private final String key;
    private ListView listView;
    private ProgressBar loadingView;
    private TextView emptyView;
    private ItemAdapter adapter;
    private String country;

    public AppsTab(StoreActivity activity) {
        this(activity, "apps");
    }

    protected AppsTab(StoreActivity activity, String key) {
        super(activity);
        this.activity = activity;
        this.key = key;
        listView = new ListView(activity);
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(position);
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(activity);
        emptyView.setText(R.string.store_empty);
        emptyView.setTextColor(getResources().getColor(R.color.tab_txt_normal));
        emptyView.setVisibility(View.GONE);
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
        loadingView = new ProgressBar(activity);
        loadingView.setVisibility(View.GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
    }

    /**
     * data is the tab's JSON object; its "items" become the list of this tab type.
     */
    public void showData(String data) {
        if (activity == null || data == null) {
            return;
        }
        try {
            JSONObject tab = new JSONObject(data);
            AppStoreManager.getInstance().setItems(key, tab.optJSONArray("items"));
        } catch (Exception e) {
            Logger.log(1, "AppsTab", "showData ", key, e);
        }
        refresh();
    }

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /** Redraws the rows, so changed download and install states show. */
    public void refresh() {
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(loadingView.getVisibility() != View.VISIBLE && adapter.getCount() == 0
                ? View.VISIBLE : View.GONE);
    }

    public void release() {
        listView.setAdapter(null);
        activity = null;
    }

    private void openDetail(int position) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, StoreDetailActivity.class);
        intent.putExtra("key", key);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    private AppStoreManager.ItemList items() {
        AppStoreManager manager = AppStoreManager.getInstance();
        return manager == null ? null : manager.getItemList(key);
    }

    private class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            AppStoreManager.ItemList list = items();
            return list == null ? 0 : list.getCount();
        }

        @Override
        public Object getItem(int position) {
            return items().getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            if (row == null) {
                row = LayoutInflater.from(getContext()).inflate(R.layout.store_list_item, parent, false);
            }
            AppItem item = (AppItem) getItem(position);
            ((TextView) row.findViewById(R.id.store_item_title)).setText(item.getTitle());
            ((TextView) row.findViewById(R.id.store_item_desc)).setText(item.getDescription());
            TextView state = (TextView) row.findViewById(R.id.store_item_state);
            if (item.getStatus() == 1) {
                state.setText(item.getProgress() + "%");
            } else if (item.getStatus() == 2) {
                state.setText(R.string.store_install);
            } else if (item.getStatus() == 3) {
                state.setText("theme".equals(key) ? R.string.store_apply : R.string.store_open);
            } else {
                state.setText(R.string.store_download);
            }
            ((NetworkImageView) row.findViewById(R.id.store_item_icon)).setImageUrl(item.getIconUrl(),
                    ImageLoaderFactory.getInstance(getContext()).getImageLoader());
            return row;
        }
    }
}
