package app.launcher;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.evvavo.sdk.SdkReceiver;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the ids of the rows sent in the current upload. They are set in buildClickList and
 * consumed in handleResponse, so the two must run in that order on this instance.
 */
public class AppClickReporter {
    private static AppClickReporter instance;
    private Context context;
    private AlarmManager alarmManager;
    private PendingIntent pendingIntent;
    private ArrayList<Long> clickIds;

    public AppClickReporter(Context ctx)
    {
        this.context = ctx;

        this.clickIds = new ArrayList<Long>();

        this.alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent();
        ComponentName comp = new ComponentName(this.context, SdkReceiver.class.getName());
        intent.setComponent(comp);
        intent.setAction("com.evvavo.sdk.ANALYTICS_APP_CLICK");
        this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    public static AppClickReporter getInstance(Context ctx)
    {
        if (AppClickReporter.instance == null)
        {
            AppClickReporter.instance = new AppClickReporter(ctx);
        }

        return AppClickReporter.instance;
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
        return RuntimePrefs.getInstance(this.context).getLong("appclick_lastupload", 0L);
    }

    public void setLastUpload(long time)
    {
        RuntimePrefs.getInstance(this.context).putLong("appclick_lastupload", time);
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
            value = 21600000L;
        }

        RuntimePrefs.getInstance(this.context).putLong("app_click_interval", value);

        if (value != oldValue)
        {
            this.schedule();
        }
    }

    /**
     * Non-positive or unset values fall back to 21,600,000 ms, which is 6 hours.
     */
    public long getInterval()
    {
        long value = RuntimePrefs.getInstance(this.context).getLong("app_click_interval", 0L);

        if (value <= 0)
        {
            value = 21600000L;
        }

        return value;
    }

    public void uploadClicks()
    {
        String clickList = this.buildClickList();
        // buildClickList returns null when no clicks are stored, so no request is made.
        if (clickList == null || clickList.length() <= 0)
        {
            return;
        }

        String host = String.valueOf(StorageUtils.decodeHostPrefix(this.context)) + StorageUtils.getAnalyticsPath();
        String json = "";

        String dataParams = "at=appClick" +
            "&uid=" + UserIdManager.getInstance(this.context).getUserId() +
            "&infos=" + Uri.encode(clickList);

        json = HttpPoster.getInstance(this.context).request("post", host, dataParams);

        handleResponse(json);
    }

    private void handleResponse(String json)
    {
        if (json == null || json.length() <= 0)
        {
            return;
        }

        // Reached only for a non-empty response. A failed request leaves clickIds and the stored
        // rows, so they are sent again next time.
        this.setLastUpload(System.currentTimeMillis());

        try
        {
            JSONObject data = new JSONObject(json);
            if (data.length() <= 0)
            {
                return;
            }

            // The server sends the interval in minutes.
            if (data.has("aci") == true)
            {
                // Example: aci = 360 gives 21,600,000 ms, the same as the default.
                long intervalMillis = data.getLong("aci") * 1000 * 60;
                this.setInterval(intervalMillis);
            }
        }
        catch (Exception e)
        {
            AppLog.logException(e);
        }

        // Remove the clicks that were sent with this upload.
        for (int i=0; i<this.clickIds.size(); i++)
        {
            // Deletes only the ids captured when the list was built; clicks recorded after that
            // stay for the next upload. This runs even when the response did not parse.
            ContentHelper.delete(this.context, SdkContract.AppcLick.CONTENT_URI, "_id='" + this.clickIds.get(i).longValue() + "'", null);
        }

        this.clickIds.clear();
    }

    public Uri recordClick(String pkg, String type, String clickTime)
    {
        if (this.context == null || pkg == null)
        {
            return null;
        }

        ContentValues values = new ContentValues();

        values.put("package_name", pkg);
        values.put("app_name", PackageInfoUtil.getAppLabel(this.context, pkg));
        values.put("app_version_name", PackageInfoUtil.getVersionName(this.context, pkg));
        // Stored as an integer but read back with getString when uploading.
        values.put("app_version_code", Integer.valueOf(PackageInfoUtil.getVersionCode(this.context, pkg)));
        values.put("click_target", type);

        // click time
        if (clickTime != null && clickTime.length() > 0)
        {
            values.put("click_time", clickTime);
        }
        else
        {
            values.put("click_time", TimeUtil.currentDateTime());
        }

        Uri result = ContentHelper.insert(this.context, SdkContract.AppcLick.CONTENT_URI, values);

        return result;
    }

    private String buildClickList()
    {
        JSONArray buffer = new JSONArray();

        // Cleared first so the ids match exactly the rows in this upload.
        this.clickIds.clear();

        String[] columns = new String[]
            {
            "_id",
            "package_name",
            "app_name",
            "app_version_name",
            "app_version_code",
            "click_target",
            "click_time"
        };

        Cursor cursor = null;
        cursor = ContentHelper.query(this.context, SdkContract.AppcLick.CONTENT_URI, columns, null, null, null);
        if (cursor != null && cursor.getCount() > 0) 
        {
            while (cursor != null && cursor.moveToNext())
            {
                try
                {
                    JSONObject obj = new JSONObject();
                    this.clickIds.add(Long.valueOf(cursor.getLong(0)));
                    obj.put("pn", cursor.getString(1));
                    obj.put("an", cursor.getString(2));
                    obj.put("avn", cursor.getString(3));
                    obj.put("avc", cursor.getString(4));
                    obj.put("type", cursor.getString(5));
                    obj.put("time", cursor.getString(6));
                    buffer.put(obj);
                }
                catch (Exception e)
                {
                    AppLog.logException(e);
                }
            }
        }

        if (cursor != null) 
        {
            cursor.close();
        }

        if (buffer.length() <= 0)
        {
            return null;
        }
        else
        {
            return buffer.toString();
        }
    }

}
