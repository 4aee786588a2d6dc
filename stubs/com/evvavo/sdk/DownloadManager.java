package com.evvavo.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evvavo.sdk.callback.DownloadCallback;
import com.evvavo.sdk.callback.RequestCallback;
import com.evvavo.sdk.callback.ShortcutListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Stand-in for the maker's SDK class com.evvavo.sdk.DownloadManager: the store's requests to the
 * server at AppUrls.getBaseUrl (form POSTs answered with JSON) and the downloads of store items. Each
 * request runs on its own thread; answers and download events reach the callers on the main thread.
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

    /** The store's tabs: a JSON array of objects carrying "tabType". */
    public void requestStoreData(RequestCallback callback) {
        post(AppUrls.getBaseUrl(context) + AppUrls.getStorePath(),
                "lang=" + Locale.getDefault().getLanguage() + "&cty=" + Locale.getDefault().getCountry()
                        + "&pn=" + context.getPackageName(), callback);
    }

    /** An item's detail JSON from the address the item carries. */
    public void request(String url, RequestCallback callback) {
        post(url, "pn=" + context.getPackageName(), callback);
    }

    /** An item's detail JSON by its server id. */
    public void requestDetail(String cid, RequestCallback callback) {
        post(AppUrls.getBaseUrl(context) + AppUrls.getItemPath(), "cid=" + encode(cid), callback);
    }

    /** One page of the recommended shortcuts: a JSON array. */
    public void requestShortcuts(int page, RequestCallback callback) {
        post(AppUrls.getBaseUrl(context) + AppUrls.getShortcutPath(),
                "page=" + page + "&lang=" + Locale.getDefault().getLanguage(), callback);
    }

    /** The file an item's package is downloaded to. */
    public File getApkFile(String cid, String ctype) {
        File dir = new File(context.getFilesDir(), "sdk-download");
        return new File(dir, ctype + "-" + cid + ".apk");
    }

    public boolean isDownloaded(String packageName, String cid, String ctype) {
        File file = getApkFile(cid, ctype);
        return file.isFile() && file.length() > 0;
    }

    /**
     * Downloads the item's package from the server; with autoInstall the installer is opened once
     * the file is complete.
     */
    public void startDownload(final String table, final String localId, final String from, final String ctype,
            final String cid, final boolean autoInstall, final DownloadCallback callback) {
        new Thread("sdk-download-" + cid) {
            @Override
            public void run() {
                download(table, localId, from, ctype, cid, autoInstall, callback);
            }
        }.start();
    }

    private void download(String table, String localId, String from, String ctype, String cid,
            boolean autoInstall, DownloadCallback callback) {
        File file = getApkFile(cid, ctype);
        File part = new File(file.getPath() + ".part");
        HttpURLConnection conn = null;
        try {
            file.getParentFile().mkdirs();
            String body = "cid=" + encode(cid) + "&ctype=" + encode(ctype) + "&table=" + encode(table)
                    + "&lid=" + encode(localId) + "&from=" + encode(from);
            conn = open(AppUrls.getBaseUrl(context) + AppUrls.getDownloadPath(), body);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            long total = conn.getContentLength();
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long done = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                if (total > 0) {
                    int percent = (int) (done * 100 / total);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        notifyProgress(cid, percent, callback);
                    }
                }
            }
            out.close();
            in.close();
            if (!part.renameTo(file)) {
                throw new java.io.IOException("rename failed");
            }
            notifyFinished(cid, file.getAbsolutePath(), callback);
            if (autoInstall) {
                install(file);
            }
        } catch (Exception e) {
            Log.w(TAG, "download " + cid, e);
            part.delete();
            notifyFailed(cid, callback);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void install(File file) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "install", e);
        }
    }

    private void notifyProgress(final String cid, final int percent, final DownloadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onProgress(cid, percent);
                }
                for (ShortcutListener l : copyListeners()) {
                    l.onProgress(cid, percent);
                }
            }
        });
    }

    private void notifyFinished(final String cid, final String path, final DownloadCallback callback) {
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

    private void notifyFailed(final String cid, final DownloadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailed(cid, 0);
                }
            }
        });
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
                final String result = fetch(url, body);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(result);
                        }
                    }
                });
            }
        }.start();
    }

    /** The response body, or null on any failure. */
    String fetch(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = open(url, body);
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

    private HttpURLConnection open(String url, String body) throws java.io.IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(20000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        return conn;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
