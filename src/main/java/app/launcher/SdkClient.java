/*
 * Gives launcher code one entry point for asking the SDK's background services to do work. Most
 * public methods check their arguments, sometimes check the network, pack the arguments into an
 * Intent with an action string and an explicit component, and start either SdkService or
 * InternalService with it. Calls that expect an answer first register their callback with a
 * per-feature singleton that returns an integer id. That id travels in the "listenerId" extra, and
 * nothing is sent when the id is not positive. installApp and clickOperation choose between
 * opening a URL, launching an installed app, handing a cached APK to SdkService, or queueing a
 * download, using AppInfo rows from queryAppInfo and APK files named package name plus cpId.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.evvavo.sdk.InternalService;
import com.evvavo.sdk.SdkService;

import java.io.File;

public class SdkClient {
    private static final String TAG = StorageUtils.getSdkDirName();
    private static final boolean DEBUG = StorageUtils.isDebugBuild();
    
    /**
     * Lazily created singleton. The Context passed to the first getInstance call fixes appContext;
     * later contexts are only used to check and start SdkService.
     */
    private static SdkClient sInstance = null;
    
    /**
     * Application context, so the singleton holds no Activity; every Intent and Toast below uses
     * it.
     */
    private Context appContext;
    /**
     * Download queue used by installApp and queryAppInfo to tell whether a package/cpId pair is
     * already queued, and filled by clickOperation.
     */
    private DownloadQueue localStore;
    
    private SdkClient(Context ctx) {
        appContext = ctx.getApplicationContext();
        localStore = DownloadQueue.getInstance(appContext);
    }
    
    /**
     * Creates the instance on first use. Then, on every call, it checks whether SdkService is
     * running and starts it with INIT_SDK_SERVICE if not, so each caller that goes through here
     * also revives the service.
     */
    public static SdkClient getInstance(Context ctx) {
        if (sInstance == null) {
            sInstance = new SdkClient(ctx);
        }
        
        if (!ServiceUtils.isServiceRunning(ctx, SdkService.class.getName())) {
            Intent initSdkService = new Intent("com.evvavo.sdk.INIT_SDK_SERVICE");
            initSdkService.setComponent(new ComponentName(ctx, SdkService.class.getName()));
            ctx.startService(initSdkService);
        }
        
        return sInstance;
    }
    
    /**
     * Fixed version constant returned to callers; it is not read from any build setting.
     */
    public static int getSdkVersion() {
        return 4;
    }
    
    /**
     * The manual flag lets the caller mark a user-triggered check, while SdkReceiver2 always sends
     * the same action with manual set to false.
     */
    public void checkUpdate(boolean manual) {
        Intent updateCheck = new Intent("com.evvavo.sdk.UPDATE_CHECK");
        updateCheck.setComponent(new ComponentName(appContext, SdkService.class.getName()));
        updateCheck.putExtra("manual", manual);
        appContext.startService(updateCheck);
    }
    
    /**
     * The package goes in "pn" and the source class in "from", plus a timestamp taken here at call
     * time rather than when the service handles the Intent.
     */
    public void reportAppClick(String source, String cls) {
        Intent appClick = new Intent("com.evvavo.sdk.APP_CLICK");
        appClick.setComponent(new ComponentName(appContext, SdkService.class.getName()));
        appClick.putExtra("pn", source);
        appClick.putExtra("from", cls);
        appClick.putExtra("time", TimeUtil.currentDateTime());
        appContext.startService(appClick);
    }
    
    /**
     * Like reportAppClick, stamps the action with the current time before handing key and value to
     * SdkService.
     */
    public void reportUserAction(String actionKey, String actionValue) {
        Intent userAction = new Intent("com.evvavo.sdk.USER_ACTION");
        userAction.setComponent(new ComponentName(appContext, SdkService.class.getName()));
        userAction.putExtra("actionKey", actionKey);
        userAction.putExtra("actionValue", actionValue);
        userAction.putExtra("actionTime", TimeUtil.currentDateTime());
        appContext.startService(userAction);
    }
    
    /**
     * No argument or network check here: null or empty codes and text are sent to SdkService as
     * given.
     */
    public void setUserAdvise(String codes, String other) {
        Intent setAdvise = new Intent("com.evvavo.sdk.SET_USER_ADVISE");
        setAdvise.setComponent(new ComponentName(appContext, SdkService.class.getName()));
        setAdvise.putExtra("codes", codes);
        setAdvise.putExtra("other", other);
        appContext.startService(setAdvise);
    }
    
    /**
     * A null callback, or a non-positive id from AdviseManager, means nothing is sent.
     * InternalService receives only the id, so a result can reach the callback only through
     * AdviseManager.
     */
    public void getAdviseRule(ResponseCallback callback) {
        if (callback == null) {
            return;
        }
        AdviseManager manager = AdviseManager.getInstance(appContext);
        int id = manager.registerCallback(callback);
        if (id > 0) {
            Intent getAdviseRule = new Intent("com.evvavo.sdk.GET_ADVISE_RULE");
            getAdviseRule.setComponent(new ComponentName(appContext, InternalService.class.getName()));
            getAdviseRule.putExtra("listenerId", id);
            appContext.startService(getAdviseRule);
        }
    }
    
    /**
     * An empty cpId returns at once. If a cached APK named packageName+cpId+".apk" exists in
     * getSubDir1, SdkService is asked to install it. Otherwise, unless DownloadQueue already holds
     * the pair, the request goes into TaskQueue and InternalService gets the task id, so a
     * repeated call while queued does nothing.
     */
    public void installApp(String cpId, String packageName, String owner, String extra, ResultListener listener) {
        if (cpId == null || cpId.length() <= 0) {
            return;
        }
        
        // Checked before the cache lookup, so even an APK already on disk is not installed while
        // offline; the user only sees a toast.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext, 
                AppResources.Strings.network_unavailable, 
                Toast.LENGTH_SHORT)
                .show();
            return;
        }
        
        // The type is fixed to "cpa" here, so hasCpaApk reduces to the file check.
        if (hasCpaApk(packageName, cpId, "cpa")) {
            // 接管安装
            Intent installApk = new Intent("com.evvavo.sdk.INSTLL_APK");
            installApk.setComponent(new ComponentName(appContext, SdkService.class.getName()));
            // Same directory and file name that hasCpaApk just found, so the file is expected to
            // exist at this point.
            File apkFile = getApkFile(packageName, cpId);
            installApk.putExtra("apkPath", apkFile.getAbsolutePath());
            installApk.putExtra("cpId", cpId);
            installApk.putExtra("cpType", "cpa");
            installApk.putExtra("owner", owner);
            installApk.putExtra("packageName", packageName);
            appContext.startService(installApk);
        } else if (!localStore.isQueued(packageName, cpId)) {
            // 队列化下载
            TaskQueue queue = TaskQueue.getInstance(appContext);
            // A non-positive task id means the enqueue was refused, and InternalService is not
            // started.
            int taskId = queue.enqueue(packageName, cpId, owner, extra, listener);
            if (taskId > 0) {
                Intent buildInApp = new Intent("com.evvavo.sdk.BUILDIN_APP");
                buildInApp.putExtra("dataId", taskId);
                buildInApp.setComponent(new ComponentName(appContext, InternalService.class.getName()));
                appContext.startService(buildInApp);
            }
        }
    }
    
    /**
     * Handles a tap on an operation item identified by table and row id; a missing row ends the
     * call silently. CPC items open their URL, installed apps are launched, and Play-eligible apps
     * open the store. Otherwise a cached APK is handed to SdkService, while an in-progress
     * download or missing storage stops the call. Paths that reach the end report OPERATION_CLICK
     * and enqueue the row in DownloadQueue.
     */
    public void clickOperation(String table, String id, String owner, 
            String cpType, String extra, boolean auto, ResultListener resultListener) {
        AppInfo app = queryAppInfo(appContext, table, id);
        if (app == null) {
            return;
        }
        
        // Cleared by the CPC and store branches, which open a URL instead. It stays true only on
        // the path that falls through with no APK, no download and storage present.
        boolean needDownload = true;
        if ("cpc".equalsIgnoreCase(app.cpType)) {
            // CPC类型
            // 内置跳转
            String url = app.url;
            // The text "null", in any case, is treated like an empty URL.
            if (url == null || url.length() <= 0 || url.equalsIgnoreCase("null")) {
                Toast.makeText(appContext, 
                    AppResources.Strings.error_invalid_url, 
                    Toast.LENGTH_SHORT)
                    .show();
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(appContext)) {
                Toast.makeText(appContext, 
                    AppResources.Strings.network_unavailable, 
                    Toast.LENGTH_SHORT)
                    .show();
                return;
            }
            // startActivity throws when no app can handle the URI, so the user sees the
            // invalid-URL toast instead of a crash.
            try {
                Intent viewAction = new Intent(Intent.ACTION_VIEW);
                // Needed because the activity is started from the application context, not from an
                // Activity.
                viewAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                viewAction.setData(Uri.parse(url));
                appContext.startActivity(viewAction);
            } catch (Exception e) {
                Toast.makeText(appContext, 
                    AppResources.Strings.error_invalid_url, 
                    Toast.LENGTH_SHORT)
                    .show();
                AppLog.logException(e);
            }
            needDownload = false;
        } else {
            // 非CPC类型
            if (app.installed) {
                // 已安装，则直接启动
                PackageInfoUtil.launchApp(appContext, app.packageName);
                return;
            }
            // The store route is taken only when the row's ignore_play is not "1" and
            // PackageInfoUtil.isFromPlayStore returns true.
            if (!app.ignorePlay && PackageInfoUtil.isFromPlayStore(appContext)) {
                // 优先跳到Google Play跳转到商店
                if (!NetworkUtils.isNetworkAvailable(appContext)) {
                    Toast.makeText(appContext, 
                        AppResources.Strings.network_unavailable, 
                        Toast.LENGTH_SHORT)
                        .show();
                    return;
                }
                try {
                    Intent viewAction = new Intent(Intent.ACTION_VIEW);
                    viewAction.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (app.url != null && app.url.length() > 0 && !app.url.equalsIgnoreCase("null")) {
                        viewAction.setData(Uri.parse(app.url));
                    } else {
                        viewAction.setData(Uri.parse("market://details?id=" + app.packageName));
                    }
                    appContext.startActivity(viewAction);
                } catch (Exception e) {
                    Toast.makeText(appContext, 
                        AppResources.Strings.error_invalid_url, 
                        Toast.LENGTH_SHORT)
                        .show();
                    AppLog.logException(e);
                }
                needDownload = false;
            } else {
                // 直接安装CPA
                if (app.apkPath != null && app.apkPath.length() > 0) {
                    // 接管安装
                    Intent installApk = new Intent("com.evvavo.sdk.INSTLL_APK");
                    // queryAppInfo sets apkPath only for an app that is not installed and whose
                    // file exists. This branch therefore hands a ready file to SdkService and
                    // skips the click report below.
                    installApk.setComponent(new ComponentName(appContext, SdkService.class.getName()));
                    installApk.putExtra("apkPath", app.apkPath);
                    installApk.putExtra("cpId", app.cpId);
                    installApk.putExtra("cpType", app.cpType);
                    installApk.putExtra("owner", owner);
                    installApk.putExtra("packageName", app.packageName);
                    appContext.startService(installApk);
                    return;
                } else if (app.downloading) {
                    return;
                } else if (app.noSdCard) {
                    // noSdCard means the APK directory did not exist when queryAppInfo ran.
                    Toast.makeText(appContext, 
                            AppResources.Strings.download_nosdcard, 
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
            }
        }
        // Reached by the CPC and store paths with needDownload false, and by the download path
        // with it true. Offline taps here are neither reported nor queued.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext, 
                AppResources.Strings.network_unavailable, 
                Toast.LENGTH_SHORT)
                .show();
            return;
        }
        Intent opClick = new Intent("com.evvavo.sdk.OPERATION_CLICK");
        opClick.setComponent(new ComponentName(appContext, SdkService.class.getName()));
        opClick.putExtra("table", table);
        opClick.putExtra("_id", id);
        // The owner argument travels under the "type" key, which is what
        // SdkReceiver2.handleOperationClick reads back as owner.
        opClick.putExtra("type", owner);
        // This is the caller's cpType, not app.cpType from the row.
        opClick.putExtra("cpType", cpType);
        appContext.startService(opClick);
        // Always runs after the report, whatever needDownload is; DownloadQueue gets the flag
        // together with extra, auto and the listener.
        localStore.enqueueCpById(table, id, owner, 
                Boolean.valueOf(needDownload), extra, auto, resultListener);
    }
    
    /**
     * Load smart application group.
     */
    public void loadSmartGroupAll(String apps, boolean forceLocal, 
            boolean mFilter, boolean sFilter, IndexedTextCallback callback) {
        if (callback == null) {
            return;
        }
        // Both overloads register with SmartAppManager's addLocalCallback and send SMARTGROUP_ALL.
        // This one carries the app list in "apps" and no "cache" extra.
        SmartAppManager manager = SmartAppManager.getInstance(appContext);
        int id = manager.addLocalCallback(callback);
        if (id > 0) {
            Intent smartGroupAll = new Intent("com.evvavo.sdk.SMARTGROUP_ALL");
            smartGroupAll.setComponent(new ComponentName(appContext, InternalService.class.getName()));
            smartGroupAll.putExtra("forceLocal", forceLocal);
            smartGroupAll.putExtra("apps", apps);
            smartGroupAll.putExtra("mfilter", mFilter);
            smartGroupAll.putExtra("sfilter", sFilter);
            smartGroupAll.putExtra("listenerId", id);
            appContext.startService(smartGroupAll);
        }
    }
    
    /**
     * Same flow as the overload above, but it sends a "cache" flag instead of an app list; the two
     * requests differ only in these extras.
     */
    public void loadSmartGroupAll(boolean forceLocal, boolean cache, 
            boolean mFilter, boolean sFilter, IndexedTextCallback callback) {
        if (callback == null) {
            return;
        }
        SmartAppManager manager = SmartAppManager.getInstance(appContext);
        int id = manager.addLocalCallback(callback);
        if (id > 0) {
            Intent smartGroupAll = new Intent("com.evvavo.sdk.SMARTGROUP_ALL");
            smartGroupAll.setComponent(new ComponentName(appContext, InternalService.class.getName()));
            smartGroupAll.putExtra("forceLocal", forceLocal);
            smartGroupAll.putExtra("cache", cache);
            smartGroupAll.putExtra("mfilter", mFilter);
            smartGroupAll.putExtra("sfilter", sFilter);
            smartGroupAll.putExtra("listenerId", id);
            appContext.startService(smartGroupAll);
        }
    }
    
    public void loadSmartGroupFolder(boolean forceLocal, boolean mFilter, 
            boolean sFilter, String apps, TripleTextCallback callback) {
        // Unlike the all-groups calls, an empty apps string is rejected here. The callback is
        // registered through addFolderCallback rather than addLocalCallback.
        if (apps == null || apps.length() <= 0 || callback == null) {
            return;
        }
        SmartAppManager manager = SmartAppManager.getInstance(appContext);
        int id = manager.addFolderCallback(callback);
        if (id > 0) {
            Intent smartGroupFolder = new Intent("com.evvavo.sdk.SMARTGROUP_FOLDER");
            smartGroupFolder.setComponent(new ComponentName(appContext, InternalService.class.getName()));
            smartGroupFolder.putExtra("forceLocal", forceLocal);
            smartGroupFolder.putExtra("mfilter", mFilter);
            smartGroupFolder.putExtra("sfilter", sFilter);
            smartGroupFolder.putExtra("apps", apps);
            smartGroupFolder.putExtra("listenerId", id);
            appContext.startService(smartGroupFolder);
        }
    }
    
    public void reportWorkspaceLayout(String workspaceLayout) {
        // Dropped silently, with no toast, when the string is empty or the network is down.
        if (workspaceLayout == null || workspaceLayout.length() <= 0) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            return;
        }
        Intent intent = new Intent("com.evvavo.sdk.ANALYTICS_WORKSPACE_LAYOUT");
        intent.setComponent(new ComponentName(appContext, SdkService.class.getName()));
        intent.putExtra("workspaceLayout", workspaceLayout);
        appContext.startService(intent);
    }
    
    public void reportAppSetting(String appSettings) {
        // Same rules as reportWorkspaceLayout: an empty string or no network means nothing is
        // sent.
        if (appSettings == null || appSettings.length() <= 0) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            return;
        }
        Intent intent = new Intent("com.evvavo.sdk.ANALYTICS_APP_SETTING");
        intent.setComponent(new ComponentName(appContext, SdkService.class.getName()));
        intent.putExtra("appSettings", appSettings);
        appContext.startService(intent);
    }
    
    public void loadOperationTop(String businessType, String mainType, String subType, int index, IndexedListener callback) {
        // mainType and callback are required; businessType and subType may be null, and index is
        // passed through unchanged. Only the id from PromoCache reaches InternalService.
        if (mainType == null || mainType.length() <= 0 || callback == null) {
            return;
        }
        PromoCache cache = PromoCache.getInstance(appContext);
        int id = cache.register(callback);
        if (id > 0) {
            Intent getTop = new Intent("com.evvavo.sdk.OPERATION_GETTOP");
            getTop.setComponent(new ComponentName(appContext, InternalService.class.getName()));
            getTop.putExtra("businessType", businessType);
            getTop.putExtra("mainType", mainType);
            getTop.putExtra("subType", subType);
            getTop.putExtra("index", index);
            getTop.putExtra("listenerId", id);
            appContext.startService(getTop);
        }
    }
    
    public void getLocation(ResponseCallback callback) {
        if (callback == null) {
            return;
        }
        // Unlike getAdviseRule, the network is checked before registering, so an offline call
        // leaves no entry in LocationCallbackRegistry.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            return;
        }
        LocationCallbackRegistry registry = LocationCallbackRegistry.getInstance(appContext);
        int id = registry.register(callback);
        if (id > 0) {
            Intent getLocation = new Intent("com.evvavo.sdk.GET_LOCATION");
            getLocation.setComponent(new ComponentName(appContext, InternalService.class.getName()));
            getLocation.putExtra("listenerId", id);
            appContext.startService(getLocation);
        }
    }
    
    public void getWeather(String city, String unit, TextCallback listener) {
        // A city and a listener are required; unit may be null. As in getLocation, the network is
        // checked before the listener is added.
        if (city == null || city.length() <= 0 || listener == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            return;
        }
        WeatherRequester requester = WeatherRequester.getInstance(appContext);
        int id = requester.addListener(listener);
        if (id > 0) {
            Intent getWeather = new Intent("com.evvavo.sdk.GET_WEATHER");
            getWeather.setComponent(new ComponentName(appContext, InternalService.class.getName()));
            getWeather.putExtra("city", city);
            getWeather.putExtra("unit", unit);
            getWeather.putExtra("listenerId", id);
            appContext.startService(getWeather);
        }
    }
    
    public void removeCpInfo(String table, String ids) {
        if (table == null || table.length() <= 0 || ids == null || ids.length() <= 0) {
            return;
        }
        // ids is one string passed whole to SdkService; nothing is split or checked here.
        Intent removeCpInfo = new Intent("com.evvavo.sdk.REMOVE_CP_INFO");
        removeCpInfo.setComponent(new ComponentName(appContext, SdkService.class.getName()));
        removeCpInfo.putExtra("table", table);
        removeCpInfo.putExtra("ids", ids);
        appContext.startService(removeCpInfo);
    }
    
    /**
     * Returns true only for cpType "cpa" (any case) when getSubDir1 exists and holds a regular
     * file named packageName+cpId+".apk", e.g. com.example.app with cpId 42 gives
     * com.example.app42.apk. Any other cpType returns false without touching storage.
     */
    public boolean hasCpaApk(String packageName, String cpId, String cpType) {
        boolean hasApk = false;
        
        if ("cpa".equalsIgnoreCase(cpType)) {
            File cacheDir = StorageUtils.getSubDir1(appContext);
            if (cacheDir != null && cacheDir.exists()) {
                File apkFile = new File(cacheDir, packageName + cpId + ".apk");
                if (apkFile != null) {
                    if (apkFile.isFile() && apkFile.exists()) {
                        hasApk = true;
                    }
                }
            }
        }
        
        return hasApk;
    }
    
    /**
     * Same lookup as hasCpaApk without the cpType test; returns null when the directory or the
     * file is missing.
     */
    private File getApkFile(String packageName, String cpId) {
        File apkFile = null;
        
        File cacheDir = StorageUtils.getSubDir1(appContext);
        if (cacheDir != null && cacheDir.exists()) {
            apkFile = new File(cacheDir, packageName + cpId + ".apk");
            if (apkFile != null) {
                if (!apkFile.isFile() || !apkFile.exists()) {
                    apkFile = null;
                }
            }
        }
        
        return apkFile;
    }
    
    public void prefetch(String city, ResponseCallback callback) {
        // An offline call or an empty city returns before anything is set. Otherwise the callback
        // goes to CityQuery.setListener and the city lookup runs in PrefetchTask off the main
        // thread.
        if (!NetworkUtils.isNetworkAvailable(appContext)) {
            return;
        }
        if (city == null || city.length() <= 0) {
            return;
        }
        CityQuery query = CityQuery.getInstance(appContext);
        query.setListener(callback);
        // A new task is created for each call because an AsyncTask instance can be executed only
        // once.
        new PrefetchTask().execute(city);
    }
    
    /**
     * The copy keeps the incoming extras and data, and it is then retargeted to SdkService with
     * the UPDATE_DOWNLOAD action; a null intent is ignored.
     */
    public void updateDownload(Intent intent) {
        if (intent != null) {
            Intent listener = new Intent(intent);
            listener.setAction("com.evvavo.sdk.UPDATE_DOWNLOAD");
            listener.setComponent(new ComponentName(appContext, SdkService.class.getName()));
            appContext.startService(listener);
        }
    }
    
    /**
     * Calls CityQuery.queryCity with the first parameter on a background thread. Its result array
     * is always null, so nothing comes back through onPostExecute.
     */
    class PrefetchTask extends AsyncTask<String, Void, String[]> {
        private PrefetchTask() {}
        
        protected String[] doPrefetch(String... params) {
            if (params != null && params[0] != null) {
                CityQuery query = CityQuery.getInstance(appContext);
                query.queryCity(params[0]);
            }
            return null;
        }
        
        protected void finishPrefetch(String[] result) {
            super.onPostExecute(result);
        }
        
        @Override
        protected String[] doInBackground(String... params) {
            return doPrefetch(params);
        }
        
        @Override
        protected void onPostExecute(String[] result) {
            finishPrefetch(result);
        }
    }
    
    /**
     * Snapshot of one row built by queryAppInfo. installed, apkPath, downloading and noSdCard are
     * set in exclusive branches, so at most one of them describes the app's state.
     */
    class AppInfo {
        public String packageName;
        public String cpId;
        public String cpType;
        public String url;
        public String apkPath;
        public boolean ignorePlay;
        public boolean installed;
        public boolean noSdCard;
        public boolean downloading;
        
        private AppInfo() {}
    }
    
    /**
     * Reads one row by _id from the table URI that ContentHelper maps the table name to. Returns
     * null for empty arguments, an unknown table, no matching row or any exception. app_ver_code
     * feeds the installed check, and ignore_play counts as true only when it is exactly "1".
     */
    private AppInfo queryAppInfo(Context context, String table, String id) {
        if (table == null || table.length() <= 0) {
            return null;
        }
        
        if (id == null || id.length() <= 0) {
            return null;
        }
        
        AppInfo info = null;
        Cursor cursor = null;
        try {
            Uri safeTableUri = ContentHelper.getTableUri(table);
            if (safeTableUri != null) {
                String[] columns = new String[]{
                        "package_name", "cp_id", "cp_type", "app_ver_code", "cp_url", "ignore_play", "app_url"
                };
                cursor = ContentHelper.query(context, 
                        safeTableUri, columns, "_id=?", 
                        new String[]{id}, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String pkg = cursor.getString(0);
                    String cpId = cursor.getString(1);
                    String cpType = cursor.getString(2);
                    String url = cursor.getString(4);
                    String ignorePlay = cursor.getString(5);
                    cursor.getString(6);
                    info = new AppInfo();
                    info.cpType = cpType;
                    info.cpId = cpId;
                    info.packageName = pkg;
                    info.url = url;
                    info.ignorePlay = "1".equals(ignorePlay);
                    boolean hasApk = false;
                    // getSubDir2 is searched first and getSubDir1 second. apkPathDir and apkFile
                    // keep whichever was checked last, so when neither directory has the file they
                    // point at getSubDir1.
                    File apkPathDir = StorageUtils.getSubDir2(context);
                    File apkFile = new File(apkPathDir, pkg + info.cpId + ".apk");
                    if (apkFile != null) {
                        if (apkFile.isFile() && apkFile.exists()) {
                            hasApk = true;
                        }
                    }
                    if (!hasApk) {
                        apkPathDir = StorageUtils.getSubDir1(context);
                        apkFile = new File(apkPathDir, pkg + info.cpId + ".apk");
                        if (apkFile != null) {
                            if (apkFile.isFile() && apkFile.exists()) {
                                hasApk = true;
                            }
                        }
                    }
                    // The installed check comes first, so a cached APK is ignored for an app that
                    // is already installed.
                    if (PackageInfoUtil.isPackageInstalled(context, pkg, cursor.getString(3))) {
                        info.installed = true;
                    } else if (apkPathDir != null && apkPathDir.exists()) {
                        if (hasApk) {
                            info.apkPath = apkFile.getAbsolutePath();
                        } else {
                            info.downloading = localStore.isQueued(pkg, cpId);
                        }
                    } else {
                        info.noSdCard = true;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, even after AppInfo was partly filled, yields null, so clickOperation
            // just returns.
            AppLog.logException(e);
            info = null;
        } finally {
            // Closed on every path, including the exception path, so the content provider cursor
            // is not leaked.
            if (cursor != null) {
                cursor.close();
            }
        }
        
        return info;
    }
}
