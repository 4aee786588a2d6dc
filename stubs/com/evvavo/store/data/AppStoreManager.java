package com.evvavo.store.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.evvavo.sdk.AppUrls;
import com.evvavo.sdk.DownloadManager;
import com.evvavo.sdk.callback.DownloadCallback;
import com.evvavo.store.util.InstallChecker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the maker's store library class AppStoreManager (imported as
 * com.evvavo.store.data and com.evvavo.store.manager; one class): the item lists of the store tabs
 * keyed by tab type ("apps", "game", "theme"), their download and install states, and the listeners
 * of each list. Between start() and stop() it follows package installs.
 */
public class AppStoreManager {
    private static AppStoreManager instance;

    private final Context context;
    private final Map<String, ItemList> lists = new HashMap<String, ItemList>();
    private final Map<String, List<DownloadListener>> listeners = new HashMap<String, List<DownloadListener>>();
    private BroadcastReceiver packageReceiver;

    /** The items of one tab, in server order. */
    public static class ItemList {
        private final ArrayList<AppItem> items = new ArrayList<AppItem>();

        public synchronized int getCount() {
            return items.size();
        }

        public synchronized AppItem getItem(int position) {
            return items.get(position);
        }

        synchronized void set(List<AppItem> newItems) {
            items.clear();
            items.addAll(newItems);
        }
    }

    private AppStoreManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppStoreManager(context);
        }
    }

    public static AppStoreManager getInstance() {
        return instance;
    }

    /** Drops the lists of an earlier store session. */
    public synchronized void prepare() {
        lists.clear();
    }

    public synchronized void start() {
        if (packageReceiver != null) {
            return;
        }
        packageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                refreshInstalled(ctx);
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        context.registerReceiver(packageReceiver, filter);
    }

    public synchronized void stop() {
        if (packageReceiver != null) {
            context.unregisterReceiver(packageReceiver);
            packageReceiver = null;
        }
    }

    public synchronized ItemList getItemList(String key) {
        ItemList list = lists.get(key);
        if (list == null) {
            list = new ItemList();
            lists.put(key, list);
        }
        return list;
    }

    /**
     * Replaces the list of a tab with the items of its data (objects with cid, ctype, pn, title,
     * desc, iurl, localId) and sets each item's state from the installed packages and downloads.
     */
    public void setItems(String key, JSONArray jsonItems) {
        ArrayList<AppItem> items = new ArrayList<AppItem>();
        for (int i = 0; jsonItems != null && i < jsonItems.length(); i++) {
            JSONObject json = jsonItems.optJSONObject(i);
            if (json == null) {
                continue;
            }
            AppItem item = new AppItem();
            item.setCid(json.optString("cid"));
            item.setContentType(json.optString("ctype"));
            item.setLocalId(json.optString("localId"));
            item.setPackageName(json.optString("pn"));
            item.setTitle(json.optString("title", json.optString("an")));
            item.setDescription(json.optString("desc"));
            item.setIconUrl(json.optString("iurl"));
            item.setDetailUrl(AppUrls.getBaseUrl(context) + AppUrls.getItemPath() + "?cid=" + item.getCid());
            item.setStatus(stateOf(item));
            items.add(item);
        }
        getItemList(key).set(items);
    }

    private int stateOf(AppItem item) {
        if (InstallChecker.getInstance().isInstalled(context, item.getPackageName())) {
            return 3;
        }
        if (DownloadManager.getInstance(context).isDownloaded(item.getPackageName(), item.getCid(),
                item.getContentType())) {
            return 2;
        }
        return 0;
    }

    public synchronized void registerListener(String key, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(key);
        if (list == null) {
            list = new ArrayList<DownloadListener>();
            listeners.put(key, list);
        }
        if (listener != null && !list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregisterListener(String key, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(key);
        if (list != null) {
            list.remove(listener);
        }
    }

    private void notifyListeners(String key, AppItem item, Integer progress) {
        List<DownloadListener> copy;
        synchronized (this) {
            List<DownloadListener> list = listeners.get(key);
            copy = list == null ? new ArrayList<DownloadListener>() : new ArrayList<DownloadListener>(list);
        }
        for (DownloadListener listener : copy) {
            listener.onStatusChanged(item, progress);
        }
    }

    /** Downloads an item of the list key; its listeners follow the progress. */
    public void download(final String key, final AppItem item) {
        if (item.getStatus() != 0) {
            return;
        }
        item.setStatus(1);
        notifyListeners(key, item, Integer.valueOf(0));
        DownloadManager.getInstance(context).startDownload("store_cp_item", item.getLocalId(), "Store",
                item.getContentType(), item.getCid(), true, new DownloadCallback() {
                    @Override
                    public void onProgress(String cid, int percent) {
                        item.setProgress(percent);
                        notifyListeners(key, item, Integer.valueOf(percent));
                    }

                    @Override
                    public void onFinished(String cid, String apkPath) {
                        item.setStatus(2);
                        notifyListeners(key, item, null);
                    }

                    @Override
                    public void onFailed(String cid, int reason) {
                        item.setStatus(0);
                        notifyListeners(key, item, null);
                    }
                });
    }

    /** The downloaded package file of an item, or null. */
    public String getApkPath(AppItem item) {
        java.io.File file = DownloadManager.getInstance(context).getApkFile(item.getPackageName(), item.getCid());
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /** Sets the installed state of every listed item again and tells the listeners of a change. */
    public void refreshInstalled(Context ctx) {
        ArrayList<String> keys;
        synchronized (this) {
            keys = new ArrayList<String>(lists.keySet());
        }
        for (String key : keys) {
            ItemList list = getItemList(key);
            for (int i = 0; i < list.getCount(); i++) {
                AppItem item = list.getItem(i);
                if (item.getStatus() == 1) {
                    continue;
                }
                int state = stateOf(item);
                if (state != item.getStatus()) {
                    item.setStatus(state);
                    notifyListeners(key, item, null);
                }
            }
        }
    }
}
