package app.launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public class AppSettingReporter {
    private static AppSettingReporter instance;
    /**
     * Same pattern as the other reporters, but the alarm broadcasts by action within this package
     * instead of to a named receiver class.
     */
    private Context context;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;

    public AppSettingReporter(Context ctx)
    {
        this.context = ctx;

        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent();
        intent.setAction("com.evvavo.sdk.GET_APP_SETTING");
        intent.setPackage(this.context.getPackageName());

        this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static AppSettingReporter getInstance(Context ctx)
    {
        if (AppSettingReporter.instance == null)
        {
            AppSettingReporter.instance = new AppSettingReporter(ctx);
        }

        return AppSettingReporter.instance;
    }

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
        return RuntimePrefs.getInstance(this.context).getLong("appsetting_lastupload", 0L);
    }

    public void setLastUpload(long time)
    {
        RuntimePrefs.getInstance(this.context).putLong("appsetting_lastupload", time);
    }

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

    public void setInterval(long value)
    {
        long oldValue = this.getInterval();

        if (value <= 0)
        {
            value = 86400000L;
        }

        RuntimePrefs.getInstance(this.context).putLong("app_setting_interval", value);

        if (value != oldValue)
        {
            this.schedule();
        }
    }

    /**
     * Unset reads as -1, and any non-positive value falls back to 86,400,000 ms, which is 24
     * hours.
     */
    public long getInterval()
    {
        long value = RuntimePrefs.getInstance(this.context).getLong("app_setting_interval", -1L);

        if (value <= 0)
        {
            value = 86400000L;
        }

        return value;
    }

    public void requestSettings()
    {
        Intent intent = new Intent();
        intent.setAction("com.evvavo.sdk.GET_APP_SETTING");
        intent.setPackage(this.context.getPackageName());
        // Delivered only to receivers in this package that hold the named permission. It uses the
        // same action as the alarm.
        this.context.sendBroadcast(intent, "com.evvavo.permission.RECV_SSDK");
    }

    public void uploadSettings(String jsonString)
    {
        if (jsonString == null || jsonString.length() <= 0)
        {
            return;
        }

        // Empty or starting with "&", so it can be appended directly after the uid.
        String paramString = buildSettingsParams(jsonString);

        String host = String.valueOf(StorageUtils.decodeHostPrefix(this.context)) + StorageUtils.getAnalyticsPath();
        String json = "";

        String dataParams = "at=appSetting" +
            "&uid=" + UserIdManager.getInstance(this.context).getUserId() +
            paramString;

        json = HttpPoster.getInstance(this.context).request("post", host, dataParams);

        handleResponse(json);
    }

    // Turns the launcher settings JSON into short request parameters.
    private String buildSettingsParams(String jsonString)
    {
        // Only keys present in the JSON are appended, in the fixed order below. Example:
        // {"iconSize":48,"themeName":"x"} gives "&is=48&tn=x". Values are appended without
        // encoding.
        StringBuffer params = new StringBuffer();

        try
        {
            JSONObject obj = new JSONObject(jsonString);

            if (obj.has("iconSize") == true)
            {
                params.append("&is=" + obj.getInt("iconSize"));
            }

            if (obj.has("fontSize") == true)
            {
                params.append("&fs=" + obj.getInt("fontSize"));
            }

            if (obj.has("themeName") == true)
            {
                params.append("&tn=" + obj.getString("themeName"));
            }

            if (obj.has("meshSize") == true)
            {
                params.append("&ms=" + obj.getString("meshSize"));
            }

            if (obj.has("wallpaperScroll") == true)
            {
                params.append("&wps=" + obj.getInt("wallpaperScroll"));
            }

            if (obj.has("pageLoop") == true)
            {
                params.append("&pl=" + obj.getInt("pageLoop"));
            }

            if (obj.has("pageIndicator") == true)
            {
                params.append("&pi=" + obj.getInt("pageIndicator"));
            }

            if (obj.has("pageEffect") == true)
            {
                params.append("&pe=" + obj.getInt("pageEffect"));
            }

            if (obj.has("pageShake") == true)
            {
                params.append("&ps=" + obj.getInt("pageShake"));
            }

            if (obj.has("pageEasing") == true)
            {
                params.append("&pea=" + obj.getInt("pageEasing"));
            }

            if (obj.has("clickEffect") == true)
            {
                params.append("&ce=" + obj.getInt("clickEffect"));
            }

            if (obj.has("dragEffect") == true)
            {
                params.append("&de=" + obj.getInt("dragEffect"));
            }

            if (obj.has("iconFilter") == true)
            {
                params.append("&icf=" + obj.getInt("iconFilter"));
            }

            if (obj.has("wallpaperFilter") == true)
            {
                params.append("&wpf=" + obj.getInt("wallpaperFilter"));
            }

            if (obj.has("dmeshSize") == true)
            {
                params.append("&dms=" + obj.getString("dmeshSize"));
            }

            // The key is read under this exact spelling and sent as dlp.
            if (obj.has("lsolatedPage") == true)
            {
                params.append("&dlp=" + obj.getInt("lsolatedPage"));
            }

            if (obj.has("dpageLoop") == true)
            {
                params.append("&dpl=" + obj.getInt("dpageLoop"));
            }

            if (obj.has("dIndicator") == true)
            {
                params.append("&dpi=" + obj.getInt("dIndicator"));
            }

            if (obj.has("dpageEffect") == true)
            {
                params.append("&dpe=" + obj.getInt("dpageEffect"));
            }

            if (obj.has("dpageShake") == true)
            {
                params.append("&dps=" + obj.getInt("dpageShake"));
            }

            if (obj.has("dpageEasing") == true)
            {
                params.append("&dpea=" + obj.getInt("dpageEasing"));
            }

            if (obj.has("dclickEffect") == true)
            {
                params.append("&dce=" + obj.getInt("dclickEffect"));
            }

            if (obj.has("newAppEffect") == true)
            {
                params.append("&nae=" + obj.getInt("newAppEffect"));
            }

            if (obj.has("appSort") == true)
            {
                params.append("&as=" + obj.getInt("appSort"));
            }

            if (obj.has("dockEnable") == true)
            {
                params.append("&dde=" + obj.getInt("dockEnable"));
            }

            if (obj.has("dockIcons") == true)
            {
                params.append("&di=" + obj.getInt("dockIcons"));
            }

            if (obj.has("dockPages") == true)
            {
                params.append("&dp=" + obj.getInt("dockPages"));
            }

            if (obj.has("dockScrollLoop") == true)
            {
                params.append("&dsl=" + obj.getInt("dockScrollLoop"));
            }

            if (obj.has("folderPreview") == true)
            {
                params.append("&fp=" + obj.getInt("folderPreview"));
            }

            if (obj.has("folderPreviewBg") == true)
            {
                params.append("&fpbg=" + obj.getInt("folderPreviewBg"));
            }

            if (obj.has("folderViewStyle") == true)
            {
                params.append("&fvs=" + obj.getInt("folderViewStyle"));
            }
        }
        catch (Exception e)
        {
            // If a value has the wrong type, the parameters gathered before it are still returned
            // and the rest are dropped.
            AppLog.logException(e);
        }

        return params.toString();
    }

    private void handleResponse(String json)
    {
        if (json == null || json.length() <= 0)
        {
            return;
        }

        // Any non-empty response counts as an upload, even if it does not parse.
        this.setLastUpload(System.currentTimeMillis());

        try
        {
            JSONObject data = new JSONObject(json);

            // The server sends the interval in minutes.
            if (data.has("asi") == true)
            {
                // Example: asi = 1440 gives 86,400,000 ms. Unlike the other reporters, an empty
                // JSON object is not checked for separately.
                long intervalMillis = data.getLong("asi") * 1000 * 60;
                this.setInterval(intervalMillis);
            }
        }
        catch (Exception e)
        {
            AppLog.logException(e);
        }
    }

}
