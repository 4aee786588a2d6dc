package com.evvavo.store.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvavo.launcher.venus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The "my themes" page of the store: the installed theme packages (package names starting with
 * com.evvavo.launcher.themepack, the prefix the drawer hides), each opened by a tap.
 */
public class MyTab extends FrameLayout {
    private static final String THEME_PREFIX = "com.evvavo.launcher.themepack";

    private StoreActivity activity;
    private final ListView listView;
    private final TextView emptyView;
    private final ArrayList<String> packages = new ArrayList<String>();
    private final ArrayAdapter<String> adapter;

    public MyTab(StoreActivity activity) {
        super(activity);
        this.activity = activity;
        listView = new ListView(activity);
        adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openTheme(packages.get(position));
            }
        });
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        emptyView = new TextView(activity);
        emptyView.setText(R.string.store_no_theme);
        emptyView.setTextColor(getResources().getColor(R.color.tab_txt_normal));
        addView(emptyView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                android.view.Gravity.CENTER));
        refresh();
    }

    /** Lists the installed theme packages again. */
    public void refresh() {
        if (activity == null) {
            return;
        }
        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> installed = pm.getInstalledPackages(0);
        packages.clear();
        adapter.clear();
        for (PackageInfo info : installed) {
            if (info.packageName.startsWith(THEME_PREFIX)) {
                packages.add(info.packageName);
                adapter.add(String.valueOf(info.applicationInfo != null
                        ? pm.getApplicationLabel(info.applicationInfo) : info.packageName));
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(packages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openTheme(String packageName) {
        if (activity == null) {
            return;
        }
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    public void release() {
        listView.setAdapter(null);
        activity = null;
    }
}
