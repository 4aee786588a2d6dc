/*
 * Maps each broadcast action handed to dispatch onto one follow-up step, usually an explicit
 * Intent that starts SdkService. Service-lifecycle actions (boot, unlock, restart, init) are
 * matched first and return early. The rest forward a related SDK action, update local state such
 * as the activated flag or theme filters, or replay a click through SdkClient. Actions are
 * compared by exact string match, and unknown ones are ignored.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.evvavo.sdk.SdkService;

/**
 * Dispatches received broadcast actions, mostly by forwarding them to SdkService.
 */
public class SdkReceiver2 {
    /**
     * Used as given, not converted to the application context, for every Intent and singleton
     * lookup.
     */
    private Context context;
    
    public SdkReceiver2(Context ctx) {
        context = ctx;
    }
    
    /**
     * The intent must not be null; a null or empty action returns at once.
     */
    public void dispatch(Intent intent) {
        String action = intent.getAction();
        if (action == null || action.length() <= 0) {
            return;
        }
        if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            ensureSdkServiceOnBoot();
            return;
        } else if (action.equals("android.intent.action.USER_PRESENT")) {
            ensureSdkService();
            return;
        } else if (action.equals("com.evvavo.sdk.RESTART_SDK_SERVICE")) {
            restartSdkService();
            return;
        } else if (action.equals("com.evvavo.sdk.INIT_SDK_SERVICE")) {
            // The same action that getInstance and the ensure methods send to SdkService;
            // receiving it here does nothing.
            return;
        }
        
        // TIME_TICK arrives once a minute, so sendActiveCheck runs often; it starts SdkService
        // only while the user is not marked activated.
        if (action.equals("android.intent.action.TIME_TICK")) {
            // active check
            sendActiveCheck();
        } else if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // conn changed
            sendConnectivityChanged();
        } else if (action.equals("android.intent.action.DATE_CHANGED") ||
                action.equals("android.intent.action.TIME_SET") ||
                action.equals("android.intent.action.TIMEZONE_CHANGED")) {
            // time changed
            sendDateTimeChanged();
        } else if (action.equals("com.evvavo.sdk.GET_APP_SETTING")) {
            // app setting
            AppSettingReporter.getInstance(context).schedule();
        } else if (action.equals("com.evvavo.sdk.GET_WORKSPACE_LAYOUT")) {
            // workspace layout
            WorkspaceLayoutScheduler.getInstance(context).schedule();
        } else if (action.equals("com.evvavo.sdk.ACTIVE_USER")) {
            // user active
            sendActiveUser();
        } else if (action.equals("com.evvavo.sdk.ANALYTICS_ALL_APP")) {
            // report installed app
            sendAnalyticsAllApp();
        } else if (action.equals("com.evvavo.sdk.ANALYTICS_APP_CLICK")) {
            sendAnalyticsAppClick();
        } else if (action.equals("com.evvavo.sdk.ANALYTICS_USER_ACTION")) {
            sendAnalyticsUserAction();
        } else if (action.equals("com.evvavo.sdk.UPDATE_CHECK")) {
            // update check
            sendUpdateCheck();
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            // Package added and replaced events keep their original extras and data, and are
            // tagged with status "install" or "replace".
            forwardPackageEvent(intent, "install");
        } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            forwardPackageEvent(intent, "replace");
        } else if (action.equals("com.evvavo.sdk.OPERATION_CLICK")) {
            // operation click
            handleOperationClick(intent);
        } else if (action.equals("com.evvavo.sdk.THEME_CHANGED")) {
            handlePackageFilter(intent);
        }
    }
    
    private void sendUpdateCheck() {
        Intent updateCheckIntent = new Intent("com.evvavo.sdk.UPDATE_CHECK");
        updateCheckIntent.setComponent(new ComponentName(context, SdkService.class.getName()));
        // Always automatic here, unlike SdkClient.checkUpdate, where the caller chooses the flag.
        updateCheckIntent.putExtra("manual", false);
        context.startService(updateCheckIntent);
    }
    
    private void sendAnalyticsUserAction() {
        Intent sendIntent = new Intent("com.evvavo.sdk.ANALYTICS_USER_ACTION");
        sendIntent.setComponent(new ComponentName(context, SdkService.class.getName()));
        context.startService(sendIntent);
    }
    
    private void sendAnalyticsAppClick() {
        Intent sendIntent = new Intent("com.evvavo.sdk.ANALYTICS_APP_CLICK");
        sendIntent.setComponent(new ComponentName(context, SdkService.class.getName()));
        context.startService(sendIntent);
    }
    
    private void sendAnalyticsAllApp() {
        Intent sendIntent = new Intent("com.evvavo.sdk.ANALYTICS_ALL_APP");
        sendIntent.setComponent(new ComponentName(context, SdkService.class.getName()));
        context.startService(sendIntent);
    }
    
    private void sendDateTimeChanged() {
        Intent dateTimeChanged = new Intent("com.evvavo.sdk.DATE_TIME_CHANGED");
        dateTimeChanged.setComponent(new ComponentName(context, SdkService.class.getName()));
        context.startService(dateTimeChanged);
    }
    
    /**
     * Ensure SdkService, called from BOOT_COMPLETED only.
     */
    private void ensureSdkServiceOnBoot() {
        // Starts the service only when ServiceUtils reports it is not running, so repeated boots
        // do not send a duplicate init.
        if (!ServiceUtils.isServiceRunning(context, SdkService.class.getName())) {
            Intent initSdk = new Intent("com.evvavo.sdk.INIT_SDK_SERVICE");
            initSdk.setComponent(new ComponentName(context, SdkService.class.getName()));
            context.startService(initSdk);
        }
    }
    
    /**
     * Ensure SdkService, called from USER_PRESENT only.
     */
    private void ensureSdkService() {
        if (!ServiceUtils.isServiceRunning(context, SdkService.class.getName())) {
            Intent sdkService = new Intent("com.evvavo.sdk.INIT_SDK_SERVICE");
            sdkService.setComponent(new ComponentName(context, SdkService.class.getName()));
            context.startService(sdkService);
        }
    }
    
    /**
     * Unlike the two ensure methods, this starts SdkService without first checking whether it is
     * running.
     */
    private void restartSdkService() {
        Intent sdkService = new Intent("com.evvavo.sdk.INIT_SDK_SERVICE");
        sdkService.setComponent(new ComponentName(context, SdkService.class.getName()));
        context.startService(sdkService);
    }
    
    private void sendConnectivityChanged() {
        // Changes seen while offline are dropped, so SdkService hears only about connections that
        // are up.
        if (NetworkUtils.isNetworkAvailable(context)) {
            Intent connChanged = new Intent("com.evvavo.sdk.CONNECTIVITY_CHANGED");
            connChanged.setComponent(new ComponentName(context, SdkService.class.getName()));
            context.startService(connChanged);
        }
    }
    
    private void sendActiveCheck() {
        // After sendActiveUser has stored the activated flag, every later tick becomes a no-op.
        boolean actived = StorageUtils.isUserActivated(context);
        if (!actived) {
            Intent activeCheck = new Intent("com.evvavo.sdk.ACTIVE_CHECK");
            activeCheck.setComponent(new ComponentName(context, SdkService.class.getName()));
            context.startService(activeCheck);
        }
    }
    
    private void sendActiveUser() {
        // The flag is stored before SdkService is started, so the next TIME_TICK stops sending
        // ACTIVE_CHECK even if the service request fails.
        StorageUtils.setUserActivated(context, true);
        Intent activeUser = new Intent("com.evvavo.sdk.ACTIVE_USER");
        activeUser.setComponent(new ComponentName(context, SdkService.class.getName()));
        context.startService(activeUser);
    }
    
    private void forwardPackageEvent(Intent intent, String status) {
        Intent packageIntent = new Intent(intent);
        packageIntent.setComponent(new ComponentName(context, SdkService.class.getName()));
        packageIntent.putExtra("status", status);
        context.startService(packageIntent);
    }
    
    private void handleOperationClick(Intent intent) {
        String table = intent.getStringExtra("table");
        String id = intent.getStringExtra("_id");
        String owner = intent.getStringExtra("type");
        String cpType = intent.getStringExtra("cpType");
        // owner may be null; the other three extras must be present. The click is replayed with
        // auto set to true, no extra and no listener, and getInstance may also start SdkService.
        if (table != null && id != null && cpType != null) {
            SdkClient client = SdkClient.getInstance(context);
            client.clickOperation(table, id, owner, cpType, null, true, null);
        }
    }
    
    /**
     * Either value is null when its extra is absent; both are written to ThemeFilterPrefs without
     * further checks.
     */
    private void handlePackageFilter(Intent intent) {
        if (intent == null) {
            return;
        }
        String pkg = intent.getStringExtra("packageName");
        String filtersJson = intent.getStringExtra("packageFilter");
        
        ThemeFilterPrefs prefs = ThemeFilterPrefs.getInstance(context);
        prefs.setCurrentTheme(pkg);
        prefs.setFilterTheme(filtersJson);
    }
}
