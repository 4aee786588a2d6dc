/*
 * Loads one more page of items for a single tab, stores each item as a row linked to that tab, and
 * reports the stored items to the callback registered under a request id. requestTab checks its
 * arguments, posts the tab's identifiers and device details, and hands the reply to storeTabItems.
 * storeTabItems reads the tab's ignore_play value from rows already stored, inserts the items and
 * delivers their JSON. The static list of id and callback pairs is read and pruned through
 * findCallback and removeCallback.
 */
package app.launcher;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestTabLoader {
   private static RequestTabLoader instance;
   private static ArrayList<PendingRequest> pending = new ArrayList<>();
   private Context context;

   public RequestTabLoader(Context context) {
      this.context = context;
   }

   /**
    * Lazily created and kept; the context from the first call is used for every later request.
    */
   public static RequestTabLoader getInstance(Context context) {
      if(instance == null) {
         instance = new RequestTabLoader(context);
      }

      return instance;
   }

   /**
    * Removes only the first entry holding this exact callback object.
    */
   private synchronized void removeCallback(ResponseCallback callback) {
      if(this.pending != null && this.pending.size() > 0) {
         for(int i = 0; i < this.pending.size(); ++i) {
            if(this.pending.get(i).callback == callback) {
               this.pending.remove(i);
               break;
            }
         }

      }
   }

   /**
    * Returns the first matching callback, or null for an empty list or an unknown id.
    */
   private synchronized ResponseCallback findCallback(int requestId) {
      if(this.pending != null && this.pending.size() > 0) {
         for(int i = 0; i < this.pending.size(); ++i) {
            RequestTabLoader.PendingRequest pair = this.pending.get(i);
            if(pair.requestId == requestId) {
               return pair.callback;
            }
         }

         return null;
      } else {
         return null;
      }
   }

   public void requestTab(String layoutId, String localParentId, String tabId, String tabIndex, String itemType, int itemNum, int requestId) {
      // Nothing is sent unless tabId, tabIndex and itemType are non-null and either itemType is
      // non-empty or itemNum is positive. For example, itemType "" with itemNum 0 returns silently
      // with no callback.
      if(tabId != null && tabIndex != null && itemType != null && (itemType.length() > 0 || itemNum > 0)) {
         String url = StorageUtils.decodeHostPrefix(this.context) + StorageUtils.decodeText8();
         String isGooglePlay = "0";
         if(PackageInfoUtil.isFromPlayStore(this.context)) {
            isGooglePlay = "1";
         }

         // at=requestTab; tabid, index, layid, type and itemnum identify the page asked for, and
         // the values are appended without URL encoding.
         String data = "at=requestTab&uid=" + UserIdManager.getInstance(this.context).getUserId() + "&stv=" + SdkClient.getSdkVersion() + "&ttt=" + UserIdManager.getInstance(this.context).getActiveTime() + "&lang=" + DeviceInfo.getSystemLanguage() + "&cty=" + DeviceInfo.getSystemRegion() + "&clang=" + Locale.getDefault().getLanguage() + "&play=" + isGooglePlay + "&apn=" + DeviceInfo.getNetworkTypeName(this.context) + "&avn=" + PackageInfoUtil.getVersionName(this.context) + "&avc=" + PackageInfoUtil.getVersionCode(this.context) + "&dv=" + DeviceInfo.getDeviceVersion(this.context) + "&index=" + tabIndex + "&pn=" + this.context.getPackageName() + "&tabid=" + tabId + "&layid=" + layoutId + "&type=" + itemType + "&itemnum=" + itemNum;
         String response = HttpPoster.getInstance(this.context).request("post", url, data);
         boolean success = this.storeTabItems(localParentId, response, requestId);
         // Looked up again after storeTabItems, which has already removed the entry it delivered
         // to. This extra null therefore goes out only when success is true and an entry with this
         // id is still pending.
         ResponseCallback callback = this.findCallback(requestId);
         if(success && callback != null) {
            callback.deliver(null);
            this.removeCallback(callback);
         }

      }
   }

   /**
    * Returns false only when the reply parsed fully and held at least one item. A missing
    * callback, an empty reply, an empty array or any exception gives true. Every path that finds
    * the callback delivers once and then removes it.
    */
   private boolean storeTabItems(String localParentId, String response, int requestId) {
      JSONArray result = new JSONArray();
      boolean finished = true;
      ResponseCallback callback = this.findCallback(requestId);
      if(callback == null) {
         return true;
      } else if(response != null && response.length() > 0) {
         try {
            JSONArray itemsArray = new JSONArray(response);
            // Long.valueOf throws on a non-numeric id; the catch below then delivers "[]" with
            // nothing inserted.
            String ignorePlay = this.queryIgnorePlay(Long.valueOf(localParentId).longValue());

            int i;
            for(i = 0; i < itemsArray.length(); ++i) {
               // Elements must be JSON objects here, because getJSONObject throws on a string
               // element; the full-layout loader instead reparses each element's text.
               JSONObject item = itemsArray.getJSONObject(i);
               ContentValues values = new ContentValues();
               if(item.has("cid")) {
                  values.put("cp_id", item.getString("cid"));
               }

               if(item.has("ctype")) {
                  values.put("cp_type", item.getString("ctype"));
               }

               if(item.has("an")) {
                  values.put("app_name", item.getString("an"));
               }

               if(item.has("akn")) {
                  values.put("apk_name", item.getString("akn"));
               }

               if(item.has("pn")) {
                  values.put("package_name", item.getString("pn"));
               }

               if(item.has("avn")) {
                  values.put("app_ver_name", item.getString("avn"));
               }

               if(item.has("avc")) {
                  values.put("app_ver_code", item.getString("avc"));
               }

               if(item.has("title")) {
                  values.put("cp_title", item.getString("title"));
               }

               if(item.has("desc")) {
                  values.put("cp_desc", item.getString("desc"));
               }

               if(item.has("iurl")) {
                  values.put("app_icon_url", item.getString("iurl"));
               }

               if(item.has("exurl")) {
                  values.put("app_ex_url", item.getString("exurl"));
               }

               if(item.has("purl")) {
                  values.put("app_preview_url", item.getString("purl"));
               }

               if(item.has("aurl")) {
                  values.put("app_url", item.getString("aurl"));
               }

               if(item.has("md5")) {
                  values.put("md5", item.getString("md5"));
               }

               if(item.has("total")) {
                  values.put("download_count", item.getString("total"));
               }

               if(item.has("star")) {
                  values.put("star_level", item.getString("star"));
               }

               // Download type and thread count come from each item here rather than from the
               // reply's top level, so a missing dt or dcount leaves that column unset.
               if(item.has("dt")) {
                  values.put("download_type", item.getString("dt"));
               }

               if(item.has("dcount")) {
                  values.put("download_thread", item.getString("dcount"));
               }

               if(item.has("size")) {
                  values.put("apk_size", item.getString("size"));
               }

               if(item.has("cu")) {
                  values.put("cp_url", item.getString("cu"));
               }

               values.put("tab_id", localParentId);
               // Every item in this page gets the tab's stored ignore_play value, for example "0"
               // when the tab has no item rows yet.
               values.put("ignore_play", ignorePlay);
               long localId = ContentUris.parseId(ContentHelper.insert(this.context, SdkContract.StoreCpItem.CONTENT_URI, values));
               String localItemId = String.valueOf(localId);
               // Only keys present in the item are copied; op and price reach the callback but
               // have no column.
               String[] keysArray = new String[]{"cid", "ctype", "an", "akn", "pn", "avn", "avc", "title", "desc", "iurl", "exurl", "purl", "total", "star", "size", "cu", "price", "op"};
               JSONObject json = new JSONObject(item, keysArray);
               json.put("localParentId", localParentId);
               json.put("localId", localItemId);
               json.put("ig", ignorePlay);
               result.put(json);
            }

            // Set only after the loop completes. An exception partway leaves finished true, while
            // the rows inserted so far remain and result holds the items already built.
            if(itemsArray.length() > 0) {
               finished = false;
            }
         } catch (Exception e) {
            AppLog.logException(e);
         }

         callback.deliver(result.toString());
         this.removeCallback(callback);
         return finished;
      } else {
         callback.deliver(null);
         this.removeCallback(callback);
         return true;
      }
   }

   /**
    * Returns ignore_play from the first item row of the tab whose row id is given, as the full
    * layout stored it. Returns "0" when no row is found or the query fails.
    */
   private String queryIgnorePlay(long localId) {
      Cursor cursor = null;

      try {
         // Selects ignore_play from item rows whose tab_id equals the given row id, which is
         // written into the selection as a quoted string.
         cursor = ContentHelper.query(this.context, SdkContract.StoreCpItem.CONTENT_URI, new String[]{"ignore_play"}, "tab_id=\'" + localId + "\'", null, null);
         // Only the first row is read; both loaders write one ignore_play value for all items of a
         // single load.
         if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            String value = cursor.getString(0);
            return value;
         }
      } catch (Exception e) {
         AppLog.logException(e);
      } finally {
         // Runs on every path, including the early return inside the try, so the cursor is always
         // closed.
         if(cursor != null) {
            cursor.close();
         }

      }

      return "0";
   }

   /**
    * Has no constructor, so both fields start as 0 and null until they are set directly.
    */
   public class PendingRequest {
      int requestId;
      ResponseCallback callback;
   }
}
