package com.evvavo.sdk;

import android.app.IntentService;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONObject;

import app.launcher.AdviseManager;
import app.launcher.AppLog;
import app.launcher.ContentHelper;
import app.launcher.DeviceInfo;
import app.launcher.DownloadQueue;
import app.launcher.HttpPoster;
import app.launcher.LocationCallbackRegistry;
import app.launcher.PromoCache;
import app.launcher.RequestCpLoader;
import app.launcher.SdkContract;
import app.launcher.ServiceResultCallback;
import app.launcher.SmartAppManager;
import app.launcher.StorageUtils;
import app.launcher.TaskQueue;
import app.launcher.UserIdManager;
import app.launcher.WeatherRequester;

/**
 * Stand-in for the maker's SDK service com.evvavo.sdk.InternalService: the requests whose answer
 * goes back to a callback registered under "listenerId" (advise rules, app groups, promoted items,
 * location, weather), and the download of a built-in app queued in TaskQueue ("dataId"). Each
 * intent is handled on the service's worker thread by the project's own managers.
 */
public class InternalService extends IntentService {

    public InternalService() {
        super("InternalService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        int listenerId = intent.getIntExtra("listenerId", 0);
        if (action.equals("com.evvavo.sdk.GET_ADVISE_RULE")) {
            AdviseManager.getInstance(this).deliverRules(listenerId);
        } else if (action.equals("com.evvavo.sdk.BUILDIN_APP")) {
            TaskQueue.Task task = TaskQueue.getInstance(this).take(intent.getIntExtra("dataId", 0));
            if (task != null) {
                RequestCpLoader loader = RequestCpLoader.getInstance(this);
                int requestId = loader.addCallback(new ServiceResultCallback(this, task));
                loader.requestCp(task.cpId, requestId);
            }
        } else if (action.equals("com.evvavo.sdk.SMARTGROUP_ALL")) {
            SmartAppManager.getInstance(this).requestSmartAll(intent.getStringExtra("apps"),
                    intent.getBooleanExtra("forceLocal", false), intent.getBooleanExtra("cache", false),
                    intent.getBooleanExtra("mfilter", false), intent.getBooleanExtra("sfilter", false), listenerId);
        } else if (action.equals("com.evvavo.sdk.SMARTGROUP_FOLDER")) {
            SmartAppManager.getInstance(this).requestSmartFolder(intent.getBooleanExtra("forceLocal", false),
                    intent.getBooleanExtra("mfilter", false), intent.getBooleanExtra("sfilter", false),
                    intent.getStringExtra("apps"), listenerId);
        } else if (action.equals("com.evvavo.sdk.OPERATION_GETTOP")) {
            PromoCache cache = PromoCache.getInstance(this);
            ArrayList<Long> ids = cache.getTopCps(intent.getStringExtra("mainType"), intent.getStringExtra("subType"),
                    intent.getStringExtra("businessType"), intent.getIntExtra("index", 0));
            cache.cacheTopItems(ids, listenerId);
        } else if (action.equals("com.evvavo.sdk.GET_LOCATION")) {
            String result = post("/sdk/location", "");
            LocationCallbackRegistry.getInstance(this).deliver(listenerId, result);
        } else if (action.equals("com.evvavo.sdk.GET_WEATHER")) {
            String result = post("/sdk/weather", "&city=" + encode(intent.getStringExtra("city"))
                    + "&unit=" + encode(intent.getStringExtra("unit")));
            WeatherRequester.getInstance(this).deliver(listenerId, result);
        }
    }

    /** Posts to the server with the user id and language; returns the answer or null. */
    private String post(String path, String params) {
        return HttpPoster.getInstance(this).request("post", StorageUtils.decodeHostPrefix(this) + path,
                "uid=" + UserIdManager.getInstance(this).getUserId() + "&lang=" + DeviceInfo.getSystemLanguage()
                        + "&clang=" + Locale.getDefault().getLanguage() + params);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Stores the server's item (the requestCp answer) for a queued built-in app and queues its
     * download with the task's owner, tag and listener.
     */
    public static void insertCpaRecordFor(InternalService service, String result, TaskQueue.Task task) {
        if (result == null || result.length() <= 0 || task == null) {
            return;
        }
        try {
            JSONObject item = new JSONObject(result);
            ContentValues values = new ContentValues();
            values.put("cp_id", item.optString("cid", task.cpId));
            values.put("cp_type", item.optString("ctype", "cpa"));
            values.put("package_name", item.optString("pn", task.packageName));
            values.put("cp_title", item.optString("title"));
            values.put("cp_desc", item.optString("desc"));
            values.put("app_url", item.optString("aurl"));
            values.put("apk_size", item.optString("size", "0"));
            values.put("download_type", item.optString("dt", "1"));
            values.put("download_thread", item.optString("dcount", "1"));
            values.put("md5", item.optString("md5"));
            Uri row = ContentHelper.insert(service, SdkContract.StoreCpItem.CONTENT_URI, values);
            if (row != null) {
                DownloadQueue.getInstance(service).enqueueCpById("store_cp_item", String.valueOf(ContentUris.parseId(row)),
                        task.owner, Boolean.TRUE, task.extra, true, task.listener);
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
