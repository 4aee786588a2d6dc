package com.evvavo.sdk;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evvavo.sdk.callback.DownloadCallback;
import com.evvavo.sdk.callback.RequestCallback;
import com.evvavo.sdk.callback.ShortcutListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import app.launcher.ContentHelper;
import app.launcher.DownloadQueue;
import app.launcher.RequestAllLoader;
import app.launcher.RequestCpLoader;
import app.launcher.ResponseCallback;
import app.launcher.ResultListener;
import app.launcher.SdkContract;
import app.launcher.StorageUtils;

/**
 * Stand-in for the maker's SDK class com.evvavo.sdk.DownloadManager: the store's requests and
 * downloads. The store layout and item details go through the project's RequestAllLoader and
 * RequestCpLoader, downloads through its DownloadQueue; the shortcut pages and the detail address
 * of a list item are fetched here from the server at AppUrls.getBaseUrl. Answers and download
 * events reach the callers on the main thread.
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";
    private static DownloadManager instance;

    private final Context context;
    private final Handler mainHandler;
    private final ArrayList<ShortcutListener> listeners = new ArrayList<ShortcutListener>();

    private DownloadManager(Context context) {
        this.context = context.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context);
        }
        return instance;
    }

    public void registerListener(ShortcutListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unregisterListener(ShortcutListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** Answers callback on the main thread. */
    private ResponseCallback onMain(final RequestCallback callback) {
        return new ResponseCallback() {
            @Override
            public void deliver(final String result) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        };
    }

    /** The store's tabs: RequestAllLoader's JSON array of categories ("tabType", "items" ...). */
    public void requestStoreData(final RequestCallback callback) {
        new Thread("sdk-store") {
            @Override
            public void run() {
                RequestAllLoader loader = RequestAllLoader.getInstance(context);
                loader.requestAll(loader.addCallback(onMain(callback)));
            }
        }.start();
    }

    /** An item's detail JSON by its server id (RequestCpLoader). */
    public void requestDetail(final String cid, final RequestCallback callback) {
        new Thread("sdk-detail") {
            @Override
            public void run() {
                RequestCpLoader loader = RequestCpLoader.getInstance(context);
                loader.requestCp(cid, loader.addCallback(onMain(callback)));
            }
        }.start();
    }

    /** An item's detail JSON from the address the item carries. */
    public void request(final String url, final RequestCallback callback) {
        new Thread("sdk-request") {
            @Override
            public void run() {
                onMain(callback).deliver(fetch(url, "pn=" + context.getPackageName()));
            }
        }.start();
    }

    /**
     * One page of the recommended shortcuts: a JSON array. Each item is stored in the store item
     * table first, and its "table" and "id" name that row, from which it is downloaded.
     */
    public void requestShortcuts(final int page, final RequestCallback callback) {
        new Thread("sdk-shortcuts") {
            @Override
            public void run() {
                String result = fetch(AppUrls.getBaseUrl(context) + AppUrls.getShortcutPath(),
                        "page=" + page + "&lang=" + Locale.getDefault().getLanguage());
                onMain(callback).deliver(result == null ? null : storeShortcuts(result));
            }
        }.start();
    }

    private String storeShortcuts(String result) {
        try {
            JSONArray items = new JSONArray(result);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("cp_id", item.optString("cid"));
                values.put("cp_type", item.optString("ctype"));
                values.put("package_name", item.optString("pn"));
                values.put("cp_title", item.optString("title"));
                values.put("cp_desc", item.optString("desc"));
                values.put("app_icon_url", item.optString("iurl"));
                values.put("app_url", item.optString("aurl"));
                values.put("apk_size", item.optString("size", "0"));
                values.put("md5", item.optString("md5"));
                values.put("download_type", item.optString("dt", "1"));
                values.put("download_thread", item.optString("dcount", "1"));
                Uri row = ContentHelper.insert(context, SdkContract.StoreCpItem.CONTENT_URI, values);
                if (row != null) {
                    item.put("table", "store_cp_item");
                    item.put("id", String.valueOf(ContentUris.parseId(row)));
                }
            }
            return items.toString();
        } catch (Exception e) {
            Log.w(TAG, "shortcuts", e);
            return result;
        }
    }

    /** The file DownloadQueue downloads an item's package to. */
    public File getApkFile(String packageName, String cid) {
        return new File(StorageUtils.getSubDir1(context), packageName + cid + ".apk");
    }

    public boolean isDownloaded(String packageName, String cid, String ctype) {
        File file = getApkFile(packageName, cid);
        return file.isFile() && file.length() > 0;
    }

    /**
     * Queues the download of the item in row localId of table (DownloadQueue); with autoInstall
     * the installer opens once the file is complete. Must be called on the main thread.
     */
    public void startDownload(String table, String localId, String from, String ctype, final String cid,
            boolean autoInstall, final DownloadCallback callback) {
        ResultListener events = new ResultListener() {
            @Override
            public void onEventCount(String tag, final int count) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onProgress(cid, count);
                        }
                        for (ShortcutListener l : copyListeners()) {
                            l.onProgress(cid, count);
                        }
                    }
                });
            }

            @Override
            public void onEventText(String tag, final String path) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFinished(cid, path);
                        }
                        for (ShortcutListener l : copyListeners()) {
                            l.onFinished(cid, path);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String tag, final int reason) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailed(cid, reason);
                        }
                    }
                });
            }
        };
        long id = DownloadQueue.getInstance(context).enqueueCpById(table, localId, from, Boolean.TRUE, cid,
                autoInstall, events);
        if (id <= 0) {
            events.onFailure(cid, 0);
        }
    }

    private ArrayList<ShortcutListener> copyListeners() {
        synchronized (listeners) {
            return new ArrayList<ShortcutListener>(listeners);
        }
    }

    void post(final String url, final String body, final RequestCallback callback) {
        new Thread("sdk-request") {
            @Override
            public void run() {
                onMain(callback).deliver(fetch(url, body));
            }
        }.start();
    }

    /** The response body, or null on any failure. */
    String fetch(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            Log.w(TAG, "request " + url, e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
