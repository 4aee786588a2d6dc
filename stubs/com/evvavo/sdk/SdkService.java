package com.evvavo.sdk;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import java.io.File;

import app.launcher.ActionReporter;
import app.launcher.AdviseManager;
import app.launcher.AllAppsReporter;
import app.launcher.AppClickReporter;
import app.launcher.AppLog;
import app.launcher.AppSettingReporter;
import app.launcher.ContentHelper;
import app.launcher.DeviceInfo;
import app.launcher.HttpPoster;
import app.launcher.RuntimePrefs;
import app.launcher.SdkContract;
import app.launcher.StorageUtils;
import app.launcher.TimeUtil;
import app.launcher.UserIdManager;
import app.launcher.WorkspaceLayoutScheduler;

/**
 * Stand-in for the maker's SDK service com.evvavo.sdk.SdkService: the SDK's background jobs,
 * started with intents (com.evvavo.sdk.* actions and forwarded package events) and handled one at a
 * time on the service's worker thread through the project's reporters and managers. Reports go only
 * to the server of StorageUtils (on this machine).
 */
public class SdkService extends IntentService {

    public SdkService() {
        super("SdkService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        if (action.equals("com.evvavo.sdk.INIT_SDK_SERVICE") || action.equals("com.evvavo.sdk.DATE_TIME_CHANGED")) {
            scheduleReports();
        } else if (action.equals("com.evvavo.sdk.CONNECTIVITY_CHANGED")) {
            uploadDueReports();
        } else if (action.equals("com.evvavo.sdk.UPDATE_CHECK")) {
            UpdateChecker.getInstance(this).checkUpdate(intent.getBooleanExtra("manual", false));
        } else if (action.equals("com.evvavo.sdk.APP_CLICK")) {
            AppClickReporter.getInstance(this).recordClick(intent.getStringExtra("pn"), intent.getStringExtra("from"),
                    intent.getStringExtra("time"));
        } else if (action.equals("com.evvavo.sdk.USER_ACTION")) {
            recordOperation(null, null, "user", intent.getStringExtra("actionKey"), intent.getStringExtra("actionValue"),
                    intent.getStringExtra("actionTime"));
        } else if (action.equals("com.evvavo.sdk.SET_USER_ADVISE")) {
            AdviseManager.getInstance(this).submitAdvise(intent.getStringExtra("codes"), intent.getStringExtra("other"));
        } else if (action.equals("com.evvavo.sdk.INSTLL_APK")) {
            installApk(intent.getStringExtra("apkPath"));
        } else if (action.equals("com.evvavo.sdk.OPERATION_CLICK")) {
            recordOperation(queryCpId(intent.getStringExtra("table"), intent.getStringExtra("_id")),
                    intent.getStringExtra("cpType"), intent.getStringExtra("type"), "click", "", TimeUtil.currentDateTime());
        } else if (action.equals("com.evvavo.sdk.OPERATION_DOWNLOAD")) {
            recordOperation(intent.getStringExtra("cpId"), intent.getStringExtra("cpType"), intent.getStringExtra("owner"),
                    "download", intent.getStringExtra("status"), TimeUtil.currentDateTime());
        } else if (action.equals("com.evvavo.sdk.ANALYTICS_ALL_APP")) {
            if (AllAppsReporter.getInstance(this).isUploadDue()) {
                AllAppsReporter.getInstance(this).uploadAllApps();
            }
            AllAppsReporter.getInstance(this).schedule();
        } else if (action.equals("com.evvavo.sdk.ANALYTICS_APP_CLICK")) {
            if (AppClickReporter.getInstance(this).isUploadDue()) {
                AppClickReporter.getInstance(this).uploadClicks();
            }
            AppClickReporter.getInstance(this).schedule();
        } else if (action.equals("com.evvavo.sdk.ANALYTICS_USER_ACTION")) {
            if (ActionReporter.getInstance(this).hasActions()) {
                ActionReporter.getInstance(this).reportActions();
            }
        } else if (action.equals("com.evvavo.sdk.ANALYTICS_APP_SETTING")) {
            AppSettingReporter.getInstance(this).uploadSettings(intent.getStringExtra("appSettings"));
        } else if (action.equals("com.evvavo.sdk.ANALYTICS_WORKSPACE_LAYOUT")) {
            HttpPoster.getInstance(this).request("post",
                    StorageUtils.decodeHostPrefix(this) + StorageUtils.getAnalyticsPath(),
                    "at=layout&uid=" + UserIdManager.getInstance(this).getUserId() + "&infos="
                            + intent.getStringExtra("workspaceLayout"));
            WorkspaceLayoutScheduler.getInstance(this).schedule();
        } else if (action.equals("com.evvavo.sdk.REMOVE_CP_INFO")) {
            removeCpInfo(intent.getStringExtra("table"), intent.getStringExtra("ids"));
        } else if (action.equals("com.evvavo.sdk.CLEAN_CP_CACHE")) {
            File[] files = StorageUtils.getSubDir1(this).listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                files[i].delete();
            }
        } else if (action.equals("com.evvavo.sdk.UPDATE_DOWNLOAD")) {
            openUrl(intent.getStringExtra("url"));
        } else if (action.equals("com.evvavo.sdk.ACTIVE_CHECK")) {
            Intent activeUser = new Intent("com.evvavo.sdk.ACTIVE_USER");
            activeUser.setComponent(new ComponentName(this, SdkReceiver.class.getName()));
            sendBroadcast(activeUser);
        } else if (action.equals("com.evvavo.sdk.ACTIVE_USER")) {
            activateUser();
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            Uri data = intent.getData();
            if (data != null && "install".equals(intent.getStringExtra("status"))) {
                ActionReporter.getInstance(this).reportInstalled(data.getSchemeSpecificPart());
            }
        }
    }

    private void scheduleReports() {
        AllAppsReporter.getInstance(this).schedule();
        AppClickReporter.getInstance(this).schedule();
        AppSettingReporter.getInstance(this).schedule();
        WorkspaceLayoutScheduler.getInstance(this).schedule();
    }

    private void uploadDueReports() {
        if (AllAppsReporter.getInstance(this).isUploadDue()) {
            AllAppsReporter.getInstance(this).uploadAllApps();
        }
        if (AppClickReporter.getInstance(this).isUploadDue()) {
            AppClickReporter.getInstance(this).uploadClicks();
        }
        if (ActionReporter.getInstance(this).hasActions()) {
            ActionReporter.getInstance(this).reportActions();
        }
    }

    /**
     * The first activation keeps its time (sent as "ttt" with the requests) and is reported once.
     */
    private void activateUser() {
        RuntimePrefs prefs = RuntimePrefs.getInstance(this);
        String activeTime = prefs.getString("userinfo_active_time");
        if (activeTime == null || activeTime.length() <= 0) {
            prefs.putString("userinfo_active_time", TimeUtil.currentDateTime());
            HttpPoster.getInstance(this).request("post",
                    StorageUtils.decodeHostPrefix(this) + StorageUtils.getAnalyticsPath(),
                    "at=active&uid=" + UserIdManager.getInstance(this).getUserId() + "&ttt="
                            + UserIdManager.getInstance(this).getActiveTime() + "&apn="
                            + DeviceInfo.getNetworkTypeName(this));
        }
    }

    /** A row of operation_report, uploaded by ActionReporter. */
    private void recordOperation(String cpId, String cpType, String showType, String userAction, String status,
            String time) {
        ContentValues values = new ContentValues();
        values.put("cp_id", cpId);
        values.put("cp_type", cpType);
        values.put("apn_name", DeviceInfo.getNetworkTypeName(this));
        values.put("show_type", showType);
        values.put("user_action", userAction);
        values.put("action_status", status);
        values.put("action_time", time);
        ContentHelper.insert(this, SdkContract.OperationReport.CONTENT_URI, values);
    }

    private String queryCpId(String table, String id) {
        Uri uri = table == null ? null : ContentHelper.getTableUri(table);
        if (uri == null || id == null) {
            return null;
        }
        Cursor c = ContentHelper.query(this, uri, new String[] { "cp_id" }, "_id=?", new String[] { id }, null);
        try {
            return c != null && c.moveToFirst() ? c.getString(0) : null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /** ids: the row ids of the table, separated by commas. */
    private void removeCpInfo(String table, String ids) {
        Uri uri = ContentHelper.getTableUri(table);
        if (uri == null || ids == null) {
            return;
        }
        for (String id : ids.split(",")) {
            if (id.trim().length() > 0) {
                ContentHelper.delete(this, uri, "_id=?", new String[] { id.trim() });
            }
        }
    }

    private void installApk(String apkPath) {
        if (apkPath == null || !new File(apkPath).isFile()) {
            return;
        }
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(install);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    private void openUrl(String url) {
        if (url == null || url.length() <= 0) {
            return;
        }
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(view);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
}
