/*
 * Fetches a list of grouped app entries from a server and caches it through a content provider,
 * then answers per-subtype questions about the cached groups. sendReport posts device and app
 * details, and applyResponse turns the JSON reply into one TopCpGroup row per "ops" entry plus
 * TopCpItem rows linked to that group's row id. A persisted "alltop_inited" flag stops further
 * requests once a reply stored at least one group, and a static running flag blocks overlapping
 * calls. The query helpers select groups by cp_sub_type and fall back to 0, false or "0#0#0" when
 * the subtype is empty or no row matches.
 */
package app.launcher;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CpCache {
    /**
     * Created lazily on first use and not synchronized; the Context passed on that first call is
     * kept and later ones are ignored.
     */
    private static CpCache instance;
    /**
     * Static re-entry guard: set just before the network request and cleared after the reply has
     * been applied.
     */
    private static boolean running = false;
    private Context context;
    
    private CpCache(Context context) {
        this.context = context;
    }
    
    public static CpCache getInstance(Context context) {
        if (instance == null) {
            instance = new CpCache(context);
        }
        return instance;
    }
    
    public void sendReport() {
        // Skipped while another request is in progress, and for good once a previous reply stored
        // at least one group.
        if (running || isInited()) {
            return;
        }
        if (!NetworkUtils.isConnected(context)) {
            return;
        }
        running = true;
        String play = PackageInfoUtil.isFromPlayStore(context) ? "1" : "0";
        
        // Despite its name, this holds the request address: the decoded host prefix followed by
        // the report path, passed as the second argument to request.
        String timeInfo = StorageUtils.decodeHostPrefix(context) + StorageUtils.getReportPath();
        // Builds a query-string style body, for example "uid=<id>&ttt=<time>&avn=...&play=1", with
        // each value appended exactly as the helper returns it.
        StringBuilder param = new StringBuilder();
        param.append("uid=");
        param.append(UserIdManager.getInstance(context).getUserId());
        param.append("&ttt=");
        param.append(UserIdManager.getInstance(context).getActiveTime());
        param.append("&avn=");
        param.append(PackageInfoUtil.getVersionName(context));
        param.append("&avc=");
        param.append(PackageInfoUtil.getVersionCode(context));
        param.append("&lang=");
        param.append(DeviceInfo.getSystemLanguage());
        param.append("&cty=");
        param.append(DeviceInfo.getSystemRegion());
        param.append("&apn=");
        param.append(DeviceInfo.getNetworkTypeName(context));
        param.append("&clang=");
        param.append(Locale.getDefault().getLanguage());
        param.append("&play=");
        param.append(play);
        // Despite the variable name, the body is the key=value string built above, not JSON.
        String jsonContent = param.toString();
        
        HttpPoster httpPoster = HttpPoster.getInstance(context);
        String response = httpPoster.request("post", timeInfo, jsonContent);
        
        // The reply may be null or empty; applyResponse returns at once in that case and nothing
        // is stored.
        applyResponse(response);
        running = false;
    }
    
    /**
     * Expects a JSON object whose "all" and "once" are numeric strings, whose "ops" is the text of
     * a JSON array of groups and whose "other" is a '#'-separated list. Any parse or storage
     * exception is logged and ends processing, but rows inserted before the failure stay in the
     * provider.
     */
    private void applyResponse(String jsonStr) {
        if (jsonStr == null || jsonStr.length() <= 1) {
            return;
        }
        
        try {
            JSONObject jsonData = new JSONObject(jsonStr);
            if (jsonData.length() <= 0) {
                return;
            }
            
            String ops = null, other = null;
            int all = 0, once = 0;
            
            if (jsonData.has("all")) {
                // Integer.valueOf on the string value throws NumberFormatException for non-numeric
                // text, which the outer catch logs, abandoning the whole reply.
                all = Integer.valueOf(jsonData.getString("all"));
            }
            if (jsonData.has("once")) {
                once = Integer.valueOf(jsonData.getString("once"));
            }
            if (jsonData.has("ops")) {
                ops = jsonData.getString("ops");
            }
            if (jsonData.has("other")) {
                other = jsonData.getString("other");
            }
            
            // A missing or non-positive "all" stores nothing and also skips the "other" reporting
            // below.
            if (all <= 0) {
                return;
            }
            
            int count = 0;
            JSONArray array = new JSONArray(ops);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);

                // Group-level download settings default to empty strings and are copied onto every
                // item row of this group.
                String downloadDirect = "", downloadType = "", downloadThread = "";
                String subtype = "", index = "", lifeTime = "", upTime = "", appStr = null, ignorePlay = "";
                if (object.has("dd")) {
                    downloadDirect = object.getString("dd");
                }
                if (object.has("dt")) {
                    downloadType = object.getString("dt");
                }
                if (object.has("dcount")) {
                    downloadThread = object.getString("dcount");
                }

                if (object.has("type")) {
                    subtype = object.getString("type");
                }
                if (object.has("ig")) {
                    ignorePlay = object.getString("ig");
                }
                if (object.has("index")) {
                    index = object.getString("index");
                }
                if (object.has("lt")) {
                    lifeTime = object.getString("lt");
                }

                if (object.has("ut")) {
                    upTime = object.getString("ut");
                }
                if (object.has("apps")) {
                    appStr = object.getString("apps");
                }
                
                // A new group row is inserted for every entry even if a row with the same subtype
                // already exists; cache_time is the start point that isFresh measures life_time
                // from.
                ContentValues contentValues = new ContentValues();
                contentValues.put("cp_sub_type", subtype);
                contentValues.put("group_index", index);
                contentValues.put("life_time", lifeTime);
                contentValues.put("server_time", upTime);
                contentValues.put("cache_time", String.valueOf(System.currentTimeMillis()));
                // parseId reads the new row id from the URI returned by the insert; it is stored
                // as cp_group_type on each item so the items can be found and deleted by group.
                long id = ContentUris.parseId(ContentHelper.insert(context, SdkContract.TopCpGroup.CONTENT_URI, contentValues));
                
                JSONArray list = new JSONArray(appStr);
                int appLength = list.length();
                // Only raises the stored count: a fresh row has no cp_count_per_time, so
                // getCountPerTime returns 0 and a group with 5 apps sets it to 5; a later group of
                // 3 with the same subtype leaves it at 5.
                if (appLength > getCountPerTime(subtype)) {
                    setCountPerTime(subtype, appLength);
                }
                
                for (int j = 0; j < list.length(); j++) {
                    JSONObject object2 = list.getJSONObject(j);
                    
                    // Only fields present in the response are stored
                    ContentValues values = new ContentValues();
                    // Each field is copied only when present, so absent keys leave the column
                    // unset rather than storing an empty string.
                    if (object2.has("cid")) {
                        values.put("cp_id", object2.getString("cid"));
                    }
                    if (object2.has("ctype")) {
                        values.put("cp_type", object2.getString("ctype"));
                    }
                    if (object2.has("desc")) {
                        values.put("cp_desc", object2.getString("desc"));
                    }
                    if (object2.has("title")) {
                        values.put("cp_title", object2.getString("title"));
                    }
                    if (object2.has("cu")) {
                        values.put("cp_url", object2.getString("cu"));
                    }
                    
                    if (object2.has("pn")) {
                        values.put("package_name", object2.getString("pn"));
                    }
                    if (object2.has("an")) {
                        values.put("app_name", object2.getString("an"));
                    }
                    if (object2.has("akn")) {
                        values.put("apk_name", object2.getString("akn"));
                    }
                    if (object2.has("avn")) {
                        values.put("app_ver_name", object2.getString("avn"));
                    }
                    if (object2.has("avc")) {
                        values.put("app_ver_code", object2.getString("avc"));
                    }
                    
                    if (object2.has("iurl")) {
                        values.put("app_icon_url", object2.getString("iurl"));
                    }
                    if (object2.has("exurl")) {
                        values.put("app_ex_url", object2.getString("exurl"));
                    }
                    if (object2.has("purl")) {
                        values.put("app_preview_url", object2.getString("purl"));
                    }
                    if (object2.has("aurl")) {
                        values.put("app_url", object2.getString("aurl"));
                    }
                    
                    if (object2.has("md5")) {
                        values.put("md5", object2.getString("md5"));
                    }
                    if (object2.has("size")) {
                        values.put("apk_size", object2.getString("size"));
                    }
                    
                    values.put("download_direct", downloadDirect);
                    values.put("download_type", downloadType);
                    values.put("download_thread", downloadThread);
                    values.put("ignore_play", ignorePlay);
                    
                    // Links the item to the group row inserted above through its row id.
                    values.put("cp_group_type", id);
                    ContentHelper.insert(context, SdkContract.TopCpItem.CONTENT_URI, values);
                }
                
                // Counts groups fully stored; an exception in any group stops the loop, so later
                // groups are never inserted.
                count++;
            }
            // With an empty "ops" array the flag stays unset, so the next sendReport asks the
            // server again.
            if (count > 0) {
                setInited(true);
            }
            
            // The "other" entries are reported only when "once" gives a positive batch size.
            if (other != null && other.length() > 0 && once > 0) {
                String array2[] = other.split("#");
                int otherSize = array2.length;
                // Report the entries in batches of "once" items
                for (int t = 0; t < otherSize; t += once) {
                    StringBuilder builder = new StringBuilder();
                    // Size of this batch; for 7 entries with once = 3, t takes 0, 3 and 6, giving
                    // batches of 3, 3 and 1 and three onEventText calls.
                    int last = otherSize - t > once ? once : (otherSize - t);
                    for (int j = 0; j < last; j++) {
                        // Each entry is written as "entry#0#0##", so a batch of a and b becomes
                        // "a#0#0##b#0#0##".
                        builder.append(array2[(t + j)]);
                        builder.append("#");
                        builder.append(0);
                        builder.append("#");
                        builder.append(0);
                        builder.append("##");
                    }
                    PromoCache.getInstance(context).onEventText(builder.toString(), "cpa");
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }
    
    // Escapes a value for use inside a quoted SQL string literal
    private static String escape(String value) {
        // Doubles single quotes so the value stays inside the quoted literal: "it's" becomes
        // "it''s". A null value stays null and, once concatenated, becomes the text null in the
        // selection.
        return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * True when at least one group row has this subtype; query errors are logged and give false.
     */
    public boolean hasEntry(String subType) {
        boolean result = false;
        if (subType != null && subType.length() > 0) {
            Cursor cursor = null;
            try {
                cursor = ContentHelper.query(context, SdkContract.TopCpGroup.CONTENT_URI, null, "cp_sub_type='" + escape(subType) + "'", null, null);
                result = cursor != null && cursor.getCount() > 0;
            } catch (Exception e) {
                AppLog.logException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }
    
    /**
     * Returns group_index of the first matching row parsed as an int; a null or non-numeric value
     * throws inside the try, is logged, and gives 0.
     */
    public int getGroupIndex(String subType) {
        if (subType == null || subType.length() <= 0) {
            return 0;
        }
        // Two queries run here: hasEntry checks existence, then a second query reads the column.
        if (hasEntry(subType)) {
            Cursor cursor = null;
            try {
                cursor = ContentHelper.query(context, SdkContract.TopCpGroup.CONTENT_URI, 
                        new String[]{
                                "group_index"
                        }, 
                        "cp_sub_type='" + escape(subType) + "'", null, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    return Integer.valueOf(cursor.getString(0));
                }
            } catch (Exception e) {
                AppLog.logException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return 0;
    }
    
    /**
     * Returns the _id of the first group row with this subtype, or 0 when none exists or the query
     * fails.
     */
    public long getEntryId(String subType) {
        if (subType == null || subType.length() <= 0) {
            return 0;
        }
        if (hasEntry(subType)) {
            Cursor cursor = null;
            try {
                cursor = ContentHelper.query(context, SdkContract.TopCpGroup.CONTENT_URI, 
                        new String[]{
                                "_id"
                        }, 
                        "cp_sub_type='" + escape(subType) + "'", null, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } catch (Exception e) {
                AppLog.logException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return 0;
    }
    
    /**
     * Updates every group row with this subtype and does nothing when none exists; exceptions from
     * the update are not caught here and reach the caller.
     */
    public void setCountPerTime(String subType, int count) {
        if (subType == null || subType.length() <= 0) {
            return;
        }
        if (hasEntry(subType)) {
            ContentValues values = new ContentValues();
            values.put("cp_count_per_time", String.valueOf(count));
            ContentHelper.update(context, SdkContract.TopCpGroup.CONTENT_URI, values, "cp_sub_type='" + escape(subType) + "'", null);
        }
    }
    
    /**
     * The count is stored as a string; null, empty or missing values give 0, and non-numeric text
     * is logged and also gives 0.
     */
    public int getCountPerTime(String subType) {
        if (subType == null || subType.length() <= 0) {
            return 0;
        }
        if (hasEntry(subType)) {
            Cursor cursor = null;
            try {
                cursor = ContentHelper.query(context, SdkContract.TopCpGroup.CONTENT_URI, 
                        new String[]{
                                "cp_count_per_time"
                        }, 
                        "cp_sub_type='" + escape(subType) + "'", null, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String value = cursor.getString(0);
                    if (value != null && value.length() > 0) {
                        return Integer.valueOf(value);
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return 0;
    }
    
    /**
     * Deletes only the item rows of the first matching group; the group row itself stays, so
     * hasEntry still reports it. Returns that group's id, or 0 when nothing matched.
     */
    public long deleteEntry(String subType) {
        long id = 0;
        if (subType == null || subType.length() <= 0) {
            return id;
        }
        if (hasEntry(subType)) {
            Cursor cursor = null;
            try {
                cursor = ContentHelper.query(context, SdkContract.TopCpGroup.CONTENT_URI, 
                        new String[]{
                                "_id"
                        }, 
                        "cp_sub_type='" + escape(subType) + "'", null, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    id = cursor.getLong(0);
                    // The id is quoted as a string literal, matching how cp_group_type is compared
                    // here.
                    ContentHelper.delete(context, SdkContract.TopCpItem.CONTENT_URI, "cp_group_type='" + id + "'", null);
                }
            } catch (Exception e) {
                AppLog.logException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return id;
    }
    
    /**
     * Returns "subtype#index#serverTime": subtype "game" with index "2" and server_time "1500"
     * gives "game#2#1500". Null or empty stored values become "0", and with no matching row the
     * result is "game#0#0".
     */
    public String getTimeInfo(String subType) {
        if (subType == null || subType.length() <= 0) {
            return "0#0#0";
        }
        Cursor cursor = null;
        try {
            cursor = ContentHelper.query(context, SdkContract.TopCpGroup.CONTENT_URI, 
                    new String[]{
                            "server_time", 
                            "group_index"
                    }, 
                    "cp_sub_type='" + escape(subType) + "'", null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                String upTime = cursor.getString(0), index = cursor.getString(1);
                if (upTime == null || upTime.length() <= 0) {
                    upTime = "0";
                }
                if (index == null || index.length() <= 0) {
                    index = "0";
                }
                StringBuilder timeInfo = new StringBuilder();
                timeInfo.append(subType);
                timeInfo.append("#");
                timeInfo.append(index);
                timeInfo.append("#");
                timeInfo.append(upTime);
                return timeInfo.toString();
            }
            StringBuilder timeInfo2 = new StringBuilder();
            timeInfo2.append(subType);
            timeInfo2.append("#");
            timeInfo2.append(0);
            timeInfo2.append("#");
            timeInfo2.append(0);
            return timeInfo2.toString();
        } catch (Exception e) {
            AppLog.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Reached only after an exception was logged; an empty subtype returns the same "0#0#0"
        // earlier.
        return "0#0#0";
    }
    
    /**
     * True only while the current time is before cache_time plus life_time minutes; rows missing
     * either value are never fresh.
     */
    public boolean isFresh(String subType) {
        boolean result = false;
        if (subType != null && subType.length() > 0) {
            Cursor cursor = null;
            try {
                cursor = ContentHelper.query(context, SdkContract.TopCpGroup.CONTENT_URI, 
                        new String[]{
                                "life_time",
                                "cache_time",
                        }, 
                        "cp_sub_type='" + escape(subType) + "'", null, null);
                if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                    String lifeTime = cursor.getString(0), cacheTime = cursor.getString(1);
                    if (lifeTime != null && lifeTime.length() > 0 && cacheTime != null && cacheTime.length() > 0) {
                        // life_time is given in minutes
                        if (System.currentTimeMillis() < Long.valueOf(cacheTime) + Long.valueOf(lifeTime) * 60000) {
                            result = true;
                        }
                    }
                }
            } catch (Exception e) {
                AppLog.logException(e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return result;
    }
    
    /**
     * Inserts a group row the same way applyResponse does, without checking for an existing
     * subtype, and returns the new row id taken from the insert URI.
     */
    public long insertEntry(String subType, String index, String lifeTime, String upTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cp_sub_type", subType);
        contentValues.put("group_index", index);
        contentValues.put("life_time", lifeTime);
        contentValues.put("server_time", upTime);

        contentValues.put("cache_time", String.valueOf(System.currentTimeMillis()));
        return ContentUris.parseId(ContentHelper.insert(context, SdkContract.TopCpGroup.CONTENT_URI, contentValues));
    }
    
    /**
     * Updates every row with this subtype; cache_time is not refreshed, so isFresh still counts
     * life_time from the original insert.
     */
    public void updateEntry(String subType, String index, String lifeTime, String upTime) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("group_index", index);
        contentValues.put("life_time", lifeTime);
        contentValues.put("server_time", upTime);
        ContentHelper.update(context, SdkContract.TopCpGroup.CONTENT_URI, contentValues, "cp_sub_type='" + escape(subType) + "'", null);
    }
    
    /**
     * Persisted in RuntimePrefs under "alltop_inited"; passing false lets sendReport request the
     * server again.
     */
    public void setInited(boolean flag) {
        RuntimePrefs.getInstance(context).putBoolean("alltop_inited", flag);
    }
    
    /**
     * Read on every sendReport call to decide whether a request is still needed.
     */
    public boolean isInited() {
        return RuntimePrefs.getInstance(context).getBoolean("alltop_inited");
    }

}
