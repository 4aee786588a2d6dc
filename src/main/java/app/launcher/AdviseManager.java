package app.launcher;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdviseManager {
    private static AdviseManager instance;
    private static int nextCallbackId;
    private static ArrayList<CallbackEntry> callbacks;
    private Context context;

    public class CallbackEntry
    {
        int requestId;
        ResponseCallback callback;

        public CallbackEntry(int id, ResponseCallback callback)
        {
            this.requestId = id;
            this.callback = callback;
        }
    }

    static
    {
        AdviseManager.callbacks = new ArrayList<CallbackEntry>();
    }

    /**
     * Keeps the first Context it is given; later calls return the same instance and ignore their
     * argument.
     */
    private AdviseManager(Context ctx)
    {
        this.context = ctx;
    }

    /**
     * Lazily creates the shared instance; every caller after the first gets the Context from the
     * first call.
     */
    public static AdviseManager getInstance(Context ctx)
    {
        if (AdviseManager.instance == null)
        {
            AdviseManager.instance = new AdviseManager(ctx);
        }

        return AdviseManager.instance;
    }

    // Loads the stored rules for the current language and hands them as JSON to the registered callback.
    public int deliverRules(int requestId)
    {
        // Runs before the callback lookup, so the rule refresh happens even when no callback is
        // registered for this id.
        syncRules();

        JSONArray buffer = new JSONArray();

        ResponseCallback callback = findCallback(requestId);
        if (callback == null)
        {
            // Returns 0 and delivers nothing when the id is unknown.
            return buffer.length();
        }

        String lang = Locale.getDefault().getLanguage();
        if (lang == null || lang.length() <= 0)
        {
            // Falls back to "zh" when the default locale reports no language.
            lang = "zh";
        }

        Cursor cursor = null;
        try {
            cursor = ContentHelper.query(this.context, SdkContract.AdviseRule.CONTENT_URI, 
                    new String[]{
                        "rule_code", 
                        "rule_content"
                        },
                    "rule_lang='" + lang + "'",
                    null,
                    null
                    );
            if (cursor != null && cursor.getCount() > 0) 
            {
                if (cursor.moveToFirst()) 
                {
                    do 
                    {
                        JSONObject obj = new JSONObject();
                        obj.put("code", cursor.getString(0));
                        // The stored rule_content goes out under the key "question".
                        obj.put("question", cursor.getString(1));
                        buffer.put(obj);
                    } 
                    while (cursor.moveToNext());
                }
            }

        } 
        catch (Exception e) 
        {
            // Rows read before the failure are still delivered. The callback always receives a
            // JSON array, possibly "[]".
            AppLog.logException(e);
        } 
        finally 
        {
            if (cursor != null) 
            {
                cursor.close();
            }
        }

        // Example: two rows give [{"code":"A","question":"..."},{"code":"B","question":"..."}] and
        // a return of 2.
        String text = buffer.toString();
        callback.deliver(text);

        return buffer.length();
    }

    public void submitAdvise(String code, String content)
    {
        ContentValues values = new ContentValues();
        values.put("advise_code", code);
        values.put("advise_content", content);
        values.put("advise_time", TimeUtil.currentDateTime());

        // Stored locally first so the advise survives when there is no network or the upload
        // fails.
        Uri result = ContentHelper.insert(this.context, SdkContract.UserAdvise.CONTENT_URI, values);

        // Once the server has accepted the advise, the local copy is no longer needed.
        if (uploadAdvise(values))
        {
            // uploadAdvise is true only when the response carried at least one rule (see
            // saveRules). Otherwise the local row stays.
            ContentHelper.delete(this.context, result, null, null);
        }
    }

    /**
     * Sends one advise as a single-element JSON array under the short keys qc, answer and time.
     */
    private boolean uploadAdvise(ContentValues values)
    {
        if (NetworkUtils.isNetworkAvailable(this.context) == false)
        {
            return false;
        }

        if (values == null)
        {
            return false;
        }

        boolean result = false;
        JSONArray buffer = new JSONArray();

        JSONObject obj = new JSONObject();

        try
        {
            obj.put("qc", values.get("advise_code"));
            obj.put("answer", values.get("advise_content"));
            obj.put("time", values.get("advise_time"));

            buffer.put(obj);

            String infos = buffer.toString();

            result = postToServer(URLEncoder.encode(infos, "UTF-8"));
        }
        catch (Exception e)
        {
            AppLog.logException(e);
        }

        return result;
    }

    public void syncRules()
    {
        // getServerTime never returns empty; it yields "0" until a server time has been saved.
        String lastUpdate = getServerTime();
        
        if (lastUpdate == null || lastUpdate.length() <= 0 || lastUpdate.equals("0"))
        {
            // Posts an empty infos only while no server time is stored. Once the server has sent a
            // "ut", later calls send nothing.
            postToServer("");
        }
    }

    private boolean postToServer(String infoLines)
    {
        String host = String.valueOf(StorageUtils.decodeHostPrefix(this.context)) + StorageUtils.getAdvisePath();
        String json = "";

        // ut carries the last saved server time, so the server can tell what this client already
        // holds. infoLines is appended as given.
        String dataParams = "uid=" + UserIdManager.getInstance(this.context).getUserId() +
            "&avn=" + PackageInfoUtil.getVersionName(this.context) +
            "&avc=" + PackageInfoUtil.getVersionCode(this.context) +
            "&apn=" + DeviceInfo.getNetworkTypeName(this.context) +
            "&ut=" + getServerTime() +
            "&infos=" + infoLines
            ;

        json = HttpPoster.getInstance(this.context).request("post", host, dataParams);

        return saveRules(json);
    }

    // Replaces the stored rules with the ones in the server response; true when rules were received.
    private boolean saveRules(String json)
    {
        boolean result = false;

        if (json == null || json.length() <= 0)
        {
            return result;
        }

        if (json != null && json.length() > 0)
        {
            try
            {
                String lastUpdate = "0";
                String infos = "[]";

                JSONObject data = new JSONObject(json);

                if (data.has("ut") == true)
                {
                    lastUpdate = data.getString("ut");
                }

                if (data.has("infos") == true)
                {
                    infos = data.getString("infos");
                }

                // Saved before the rules are parsed, so a malformed "infos" still updates the
                // stored time.
                this.saveServerTime(lastUpdate);

                JSONArray adviseArray = new JSONArray(infos);

                int length = adviseArray.length();
                // An empty or missing rule list keeps the old rules. They are deleted only when a
                // replacement list exists.
                if (length > 0)
                {
                    // From here on, a parse failure leaves only the rows inserted so far, because
                    // the old rules are already gone.
                    ContentHelper.delete(this.context, SdkContract.AdviseRule.CONTENT_URI, null, null);

                    for (int i=0; i<length; i++)
                    {
                        String code = "";
                        String qds = "{}";

                        JSONObject ruleObj = adviseArray.getJSONObject(i);

                        if (ruleObj.has("qc") == true)
                        {
                            code = ruleObj.getString("qc");
                        }
                        if (ruleObj.has("qds") == true)
                        {
                            qds = ruleObj.getString("qds");
                        }

                        // Each rule expands to one row per language. Example: qc "A1" with qds
                        // [{"lang":"en",...},{"lang":"zh",...}] gives two rows with rule_code
                        // "A1".
                        JSONArray ruleArray = new JSONArray(qds);
                        for (int j=0; j<ruleArray.length(); j++)
                        {
                            JSONObject detailObj = ruleArray.getJSONObject(j);
                        
                            String lang = "";
                            String content = "";
                            if (detailObj.has("lang") == true)
                            {
                                lang = detailObj.getString("lang");
                            }
                            if (detailObj.has("value") == true)
                            {
                                content = detailObj.getString("value");
                            }

                            ContentValues values = new ContentValues();
                            values.put("rule_code", code);
                            values.put("rule_lang", lang);
                            values.put("rule_content", content);

                            ContentHelper.insert(this.context, SdkContract.AdviseRule.CONTENT_URI, values);
                        }
                    }

                    result = true;
                }
            }
            catch (Exception e)
            {
                AppLog.logException(e);
            }
        }

        return result;
    }

    private void saveServerTime(String timeString)
    {
        RuntimePrefs.getInstance(this.context).putString("advise_server_time", timeString);
    }

    private String getServerTime()
    {
        String serverTime = RuntimePrefs.getInstance(this.context).getString("advise_server_time");
        if (serverTime == null || serverTime.length() <= 0)
        {
            serverTime = "0";
        }

        return serverTime;
    }

    public synchronized int registerCallback(ResponseCallback callback) 
    {
        if (AdviseManager.callbacks == null)
        {
            AdviseManager.callbacks = new ArrayList<CallbackEntry>();
        }

        // Ids start at 1 and only grow, so 0 never matches a registered callback.
        ++AdviseManager.nextCallbackId;

        CallbackEntry entry = new CallbackEntry(AdviseManager.nextCallbackId, callback);
        AdviseManager.callbacks.add(entry);

        return AdviseManager.nextCallbackId;
    }

    /**
     * Removes the first entry with this id and returns its callback, or null.
     */
    private synchronized ResponseCallback findCallback(int requestId) 
    {
        if (AdviseManager.callbacks == null || AdviseManager.callbacks.size() <= 0)
        {
            return null;
        }

        for (int i=0; i<AdviseManager.callbacks.size(); i++)
        {
            CallbackEntry entry = AdviseManager.callbacks.get(i);

            if (entry.requestId == requestId)
            {
                AdviseManager.callbacks.remove(i);
                return entry.callback;
            }
        }

        return null;
    }

}
