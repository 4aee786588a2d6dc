package app.launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.evvavo.sdk.SdkReceiver;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllAppsReporter {
    private static AllAppsReporter instance;
    private Context context;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    class AppInfo 
    {
        public String packageName;
        public String appName;
        public String versionName;
        public String versionCode;
        public String type;
        public String owner;

        private AppInfo()
        {
        }
    }

    /**
     * Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this action.
     * The distinct action keeps it apart from the other reporters' alarms.
     */
    public AllAppsReporter(Context ctx)
    {
        this.context = ctx;

        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent();
        ComponentName comp = new ComponentName(this.context, SdkReceiver.class.getName());
        intent.setComponent(comp);
        intent.setAction("com.evvavo.sdk.ANALYTICS_ALL_APP");
        this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Keeps the first Context it is given; later arguments are ignored.
     */
    public static AllAppsReporter getInstance(Context ctx)
    {
        if (AllAppsReporter.instance == null)
        {
            AllAppsReporter.instance = new AllAppsReporter(ctx);
        }

        return AllAppsReporter.instance;
    }

    /**
     * Cancels first so at most one alarm is pending. set() fires once, so schedule() must be
     * called again for the next run.
     */
    public void schedule()
    {
        this.cancel();

        long intervalMillis = getInterval();

        if (intervalMillis > 0)
        {
            long triggerAt = System.currentTimeMillis() + intervalMillis;

            this.alarmManager.set(AlarmManager.RTC_WAKEUP, triggerAt, pendingIntent);
        }
    }

    public void cancel()
    {
        if (this.alarmManager != null)
        {
            this.alarmManager.cancel(this.pendingIntent);
        }
    }

    public long getLastUpload()
    {
        return RuntimePrefs.getInstance(this.context).getLong("allapps_lastupload", 0L);
    }

    public void setLastUpload(long time)
    {
        RuntimePrefs.getInstance(this.context).putLong("allapps_lastupload", time);
    }

    /**
     * Only activated users upload. Strictly greater: the upload is due once more than one interval
     * has passed since the last one.
     */
    public boolean isUploadDue()
    {
        boolean result = false;

        if (StorageUtils.isUserActivated(this.context))
        {
            long lastUpload = this.getLastUpload();
            long interval = this.getInterval();

            if (System.currentTimeMillis() > lastUpload + interval)
            {
                result = true;
            }
        }

        return result;
    }

    public void uploadAllApps()
    {
        String host = String.valueOf(StorageUtils.decodeHostPrefix(this.context)) + StorageUtils.getAnalyticsPath();
        String json = "";

        String dataParams = "at=allApps" +
            "&uid=" + UserIdManager.getInstance(this.context).getUserId() +
            "&infos=" + Uri.encode(this.buildAppList());

        json = HttpPoster.getInstance(this.context).request("post", host, dataParams);

        handleResponse(json);
    }

    private void handleResponse(String json)
    {
        if (json == null || json.length() <= 0)
        {
            return;
        }

        // Any non-empty response counts as a successful upload, even if it does not parse.
        this.setLastUpload(System.currentTimeMillis());

        try
        {
            JSONObject data = new JSONObject(json);

            if (data.length() <= 0)
            {
                return;
            }

            // The server sends the interval in minutes.
            if (data.has("aai") == true)
            {
                // Example: aai = 60 gives 60 * 1000 * 60 = 3,600,000 ms. A value of 0 or less
                // falls back to the default in setInterval.
                long intervalMillis = data.getLong("aai") * 1000 * 60;

                this.setInterval(intervalMillis);
            }
        }
        catch (Exception e)
        {
            AppLog.logException(e);
        }
    }

    /**
     * Non-positive values become the default of 259,200,000 ms, which is 72 hours.
     */
    public void setInterval(long value)
    {
        long oldValue = this.getInterval();

        if (value <= 0)
        {
            value = 259200000L;
        }

        RuntimePrefs.getInstance(this.context).putLong("allapps_interval", value);

        // Compares against the effective old value, default included, so storing the default while
        // it is already in effect does not reschedule.
        if (value != oldValue)
        {
            this.schedule();
        }
    }

    public long getInterval()
    {
        long value = RuntimePrefs.getInstance(this.context).getLong("allapps_interval", 0L);

        if (value <= 0)
        {
            value = 259200000L;
        }

        return value;
    }

    public String buildAppList()
    {
        if (this.context == null)
        {
            return "";
        }

        ArrayList<AppInfo> infos = new ArrayList<AppInfo>();

        PackageManager pm = this.context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only packages with a launcher activity are listed. A package with several such
        // activities appears once per activity.
        List<ResolveInfo> pkgAppsList = pm.queryIntentActivities(mainIntent, 0);

        for (int i=0; i<pkgAppsList.size(); i++)
        {
            ResolveInfo ri = pkgAppsList.get(i);

            AppInfo info = new AppInfo();

            info.packageName = ri.activityInfo.applicationInfo.packageName;
            info.appName = pm.getApplicationLabel(ri.activityInfo.applicationInfo).toString();
            try
            {
                info.versionName  = pm.getPackageInfo(info.packageName, 0).versionName;
                info.versionCode = String.valueOf(pm.getPackageInfo(info.packageName, 0).versionCode);
            }
            catch (PackageManager.NameNotFoundException exc)
            {
                // On failure the version fields stay null. org.json's put drops null values, so
                // avn and avc are then absent from that entry.
                AppLog.logException(exc);
            }

            if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
            {
                info.type = "system";
            } 
            else if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) 
            {
                info.type = "3rd";
            }  
            else if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) 
            {
                info.type = "updated_system";
            }  
            else if ((ri.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0) 
            {
                info.type = "sdcard";
            } 
            else 
            {
                info.type = "unknown";
            }

            info.owner = pm.getInstallerPackageName(info.packageName);
            if (info.owner == null)
            {
                // Packages with no recorded installer are reported with owner "system".
                info.owner = "system";
            }

            infos.add(info);
        }

        JSONArray buffer = new JSONArray();

        for (int i=0; i<infos.size(); i++)
        {
            AppInfo info = infos.get(i);

            JSONObject obj = new JSONObject();

            try
            {
                obj.put("pn", info.packageName);
                obj.put("an", info.appName);
                obj.put("avn", info.versionName);
                obj.put("avc", info.versionCode);
                obj.put("type", info.type);
                obj.put("owner", info.owner);
                buffer.put(obj);
            }
            catch (Exception exc)
            {
            }
        }

        AppLog.verbose(buffer.toString());

        return buffer.toString();
    }
}
