/*
 * Fetches the full store layout from a server and mirrors it into two local tables, tab rows and
 * item rows, then hands a JSON summary to a registered callback. A caller first calls addCallback
 * to get a request id, then calls requestAll with that id. requestAll clears both tables, posts
 * device and app details, and passes the reply to handleResponse. handleResponse looks the id up
 * in the pending list, inserts one tab row per usable category and one item row per entry, and
 * delivers the built array once before dropping the callback. The pending list and id counter are
 * static, so every instance shares them.
 */
package app.launcher;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RequestAllLoader {
   /**
    * Created on the first getInstance call and kept; later calls reuse it whatever context they
    * pass.
    */
   private static RequestAllLoader instance;
   /**
    * Shared by all instances; each entry pairs an id from addCallback with the callback that
    * receives the reply for it.
    */
   private static ArrayList<PendingRequest> pending = new ArrayList<>();
   private Context context;
   private static int requestCounter;

   public RequestAllLoader(Context context) {
      this.context = context;
   }

   /**
    * Returns the one cached instance; the context from the first call is the one every later
    * request uses.
    */
   public static RequestAllLoader getInstance(Context context) {
      if(instance == null) {
         instance = new RequestAllLoader(context);
      }

      return instance;
   }

   /**
    * Registers a callback and returns the id to pass to requestAll. Ids start at 1 and increase by
    * one.
    */
   public synchronized int addCallback(ResponseCallback callback) {
      RequestAllLoader.PendingRequest request = new RequestAllLoader.PendingRequest();
      // Pre-increment, so the counter moves before the id is read; past Integer.MAX_VALUE int
      // arithmetic wraps it to Integer.MIN_VALUE.
      request.requestId = ++requestCounter;
      request.callback = callback;
      this.pending.add(request);
      return request.requestId;
   }

   private void createTables() {
      // Clears the tab table and then the item table, passing no selection or arguments, before
      // the reload inserts fresh rows.
      ContentHelper.delete(this.context, SdkContract.StoreTab.CONTENT_URI, null, null);
      ContentHelper.delete(this.context, SdkContract.StoreCpItem.CONTENT_URI, null, null);
   }

   public void requestAll(int requestId) {
      // The tables are cleared before the network call, so after an empty or unusable reply they
      // stay empty. If requestId is not pending, they are still cleared and the post is still
      // sent, but nothing is delivered.
      this.createTables();
      String url = StorageUtils.decodeHostPrefix(this.context) + StorageUtils.decodeText8();
      // Sent as the play parameter: "1" when PackageInfoUtil reports a Play Store install, "0"
      // otherwise.
      String isGooglePlay = "0";
      if(PackageInfoUtil.isFromPlayStore(this.context)) {
         isGooglePlay = "1";
      }

      // Form-style body whose values are appended exactly as returned, with no URL encoding;
      // at=requestAll selects the full-layout call.
      String data = "at=requestAll&uid=" + UserIdManager.getInstance(this.context).getUserId() + "&ttt=" + UserIdManager.getInstance(this.context).getActiveTime() + "&stv=" + SdkClient.getSdkVersion() + "&lang=" + DeviceInfo.getSystemLanguage() + "&cty=" + DeviceInfo.getSystemRegion() + "&clang=" + Locale.getDefault().getLanguage() + "&play=" + isGooglePlay + "&apn=" + DeviceInfo.getNetworkTypeName(this.context) + "&avn=" + PackageInfoUtil.getVersionName(this.context) + "&avc=" + PackageInfoUtil.getVersionCode(this.context) + "&dv=" + DeviceInfo.getDeviceVersion(this.context) + "&pn=" + this.context.getPackageName();
      String response = HttpPoster.getInstance(this.context).request("post", url, data);
      this.handleResponse(response, requestId);
   }

   /**
    * Matches by object identity and removes only the first entry holding that callback, so a
    * callback registered under two ids loses only its earliest entry.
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
    * Linear scan that returns the callback of the first entry with this id, or null when the list
    * is empty or has no such id.
    */
   private synchronized ResponseCallback findCallback(int requestId) {
      if(this.pending != null && this.pending.size() > 0) {
         for(int i = 0; i < this.pending.size(); ++i) {
            RequestAllLoader.PendingRequest pair = this.pending.get(i);
            if(pair.requestId == requestId) {
               return pair.callback;
            }
         }

         return null;
      } else {
         return null;
      }
   }

   /**
    * Always returns 0. An unknown id returns at once with no delivery, and a null or empty reply
    * delivers null. Otherwise the reply is parsed and the text of the built array is delivered,
    * even when parsing fails partway. Each delivering path removes the callback afterwards, so a
    * second reply for the same id finds nothing.
    */
   private long handleResponse(String response, int requestId) {
      JSONArray result = new JSONArray();
      ResponseCallback callback = this.findCallback(requestId);
      if(callback == null) {
         return 0L;
      } else if(response != null && response.length() > 0) {
         String downloadType = "";
         String downloadCount = "";
         String layoutId = "";
         String dd = "";
         // Defaults to "0" when the reply has no ig key; the value is copied into every item row
         // and every item JSON.
         String ignorePlay = "0";
         String categoryArrayString = "";
         String op = "";

         try {
            JSONObject responseJson = new JSONObject(response);
            if(responseJson.has("count")) {
               responseJson.getString("count");
            }

            if(responseJson.has("dt")) {
               downloadType = responseJson.getString("dt");
            }

            if(responseJson.has("dcount")) {
               downloadCount = responseJson.getString("dcount");
            }

            if(responseJson.has("layid")) {
               layoutId = responseJson.getString("layid");
            }

            if(responseJson.has("dd")) {
               dd = responseJson.getString("dd");
            }

            if(responseJson.has("ig")) {
               ignorePlay = responseJson.getString("ig");
            }

            if(responseJson.has("infos")) {
               // getString returns the JSON text of a nested array, so infos may arrive as an
               // array or as a string holding one; both are reparsed below.
               categoryArrayString = responseJson.getString("infos");
            }

            if(responseJson.has("op")) {
               op = responseJson.getString("op");
            }

            // Categories are processed only when both dt and infos are non-empty. For example, a
            // reply with infos but no dt delivers "[]" and inserts nothing.
            if(downloadType.length() > 0 && categoryArrayString != null && categoryArrayString.length() > 0) {
               JSONArray categoryArray = new JSONArray(categoryArrayString);
               int index = 0;

               while(index < categoryArray.length()) {
                  // Each element is read as text and reparsed, so it may be an object or a string
                  // containing one.
                  String categoryString = categoryArray.getString(index);
                  // Output object for this category. It is added to the result even when the
                  // checks below fail, then carrying only the header fields that were present plus
                  // layoutId and dd.
                  JSONObject category = new JSONObject();
                  JSONObject categoryJson = new JSONObject(categoryString);
                  String categoryIndex = null;
                  String categoryName = null;
                  String categoryType = null;
                  String tabId = null;
                  if(categoryJson.has("index")) {
                     categoryIndex = categoryJson.getString("index");
                     category.put("tabIndex", categoryIndex);
                  }

                  if(categoryJson.has("name")) {
                     categoryName = categoryJson.getString("name");
                     category.put("tabName", categoryName);
                  }

                  if(categoryJson.has("type")) {
                     categoryType = categoryJson.getString("type");
                     category.put("tabType", categoryType);
                  }

                  if(categoryJson.has("tabid")) {
                     tabId = categoryJson.getString("tabid");
                     category.put("tabId", tabId);
                  }

                  String items = null;
                  if(categoryJson.has("items")) {
                     items = categoryJson.getString("items");
                  }

                  category.put("layoutId", layoutId);
                  category.put("dd", dd);
                  // A tab row is written only when index, type and items are all non-empty. For
                  // example, a category with index "2", type "app" and items "[]" passes, since
                  // the text "[]" has length 2, and yields a tab row with no item rows.
                  if(categoryIndex != null && categoryIndex.length() > 0 && categoryType != null && categoryType.length() > 0 && items != null && items.length() > 0) {
                     ContentValues tabValues = new ContentValues();
                     tabValues.put("tab_index", categoryIndex);
                     tabValues.put("tab_name", categoryName);
                     tabValues.put("tab_type", categoryType);
                     tabValues.put("tab_server_id", tabId);
                     tabValues.put("layout_id", layoutId);
                     // tab_cp_pages is written as "1" for every tab stored by this loader.
                     tabValues.put("tab_cp_pages", "1");
                     // parseId reads the trailing numeric segment of the inserted row's Uri. That
                     // row id, as text, links the item rows below to this tab and is echoed to the
                     // callback as localParentId.
                     String localParentId = String.valueOf(ContentUris.parseId(ContentHelper.insert(this.context, SdkContract.StoreTab.CONTENT_URI, tabValues)));
                     category.put("localParentId", localParentId);
                     category.put("tableName", "store_cp_item");
                     JSONArray jsonItems = new JSONArray();
                     JSONArray itemsArray = new JSONArray(items);

                     // Each item is inserted as soon as it is built. If a later item throws, the
                     // rows already inserted stay, but this category never reaches result because
                     // the put after the loop is skipped.
                     for(int i = 0; i < itemsArray.length(); ++i) {
                        String currentItemString = itemsArray.getString(i);
                        JSONObject currentItem = new JSONObject(currentItemString);
                        ContentValues values = new ContentValues();
                        if(currentItem.has("cid")) {
                           values.put("cp_id", currentItem.getString("cid"));
                        }

                        if(currentItem.has("ctype")) {
                           values.put("cp_type", currentItem.getString("ctype"));
                        }

                        if(currentItem.has("an")) {
                           values.put("app_name", currentItem.getString("an"));
                        }

                        if(currentItem.has("akn")) {
                           values.put("apk_name", currentItem.getString("akn"));
                        }

                        if(currentItem.has("pn")) {
                           values.put("package_name", currentItem.getString("pn"));
                        }

                        if(currentItem.has("avn")) {
                           values.put("app_ver_name", currentItem.getString("avn"));
                        }

                        if(currentItem.has("avc")) {
                           values.put("app_ver_code", currentItem.getString("avc"));
                        }

                        if(currentItem.has("title")) {
                           values.put("cp_title", currentItem.getString("title"));
                        }

                        if(currentItem.has("desc")) {
                           values.put("cp_desc", currentItem.getString("desc"));
                        }

                        if(currentItem.has("iurl")) {
                           values.put("app_icon_url", currentItem.getString("iurl"));
                        }

                        if(currentItem.has("exurl")) {
                           values.put("app_ex_url", currentItem.getString("exurl"));
                        }

                        if(currentItem.has("purl")) {
                           values.put("app_preview_url", currentItem.getString("purl"));
                        }

                        if(currentItem.has("aurl")) {
                           values.put("app_url", currentItem.getString("aurl"));
                        }

                        if(currentItem.has("md5")) {
                           values.put("md5", currentItem.getString("md5"));
                        }

                        if(currentItem.has("total")) {
                           values.put("download_count", currentItem.getString("total"));
                        }

                        if(currentItem.has("star")) {
                           values.put("star_level", currentItem.getString("star"));
                        }

                        if(currentItem.has("size")) {
                           values.put("apk_size", currentItem.getString("size"));
                        }

                        if(currentItem.has("cu")) {
                           values.put("cp_url", currentItem.getString("cu"));
                        }

                        // These four columns come from the top level of the reply or from the tab
                        // insert, so every item of one reply shares the same ignore_play,
                        // download_type and download_thread.
                        values.put("ignore_play", ignorePlay);
                        values.put("download_type", downloadType);
                        values.put("download_thread", downloadCount);
                        values.put("tab_id", localParentId);
                        long localId = ContentUris.parseId(ContentHelper.insert(this.context, SdkContract.StoreCpItem.CONTENT_URI, values));
                        String localItemId = String.valueOf(localId);
                        // The JSONObject copy constructor takes only the listed keys that exist in
                        // the item; price is passed through to the callback although no column
                        // stores it.
                        String[] keysArray = new String[]{"cid", "ctype", "an", "akn", "pn", "avn", "avc", "title", "desc", "iurl", "exurl", "purl", "total", "star", "size", "cu", "price"};
                        JSONObject json = new JSONObject(currentItem, keysArray);
                        json.put("localId", localItemId);
                        json.put("ig", ignorePlay);
                        // op is read once from the top level of the reply and attached to each
                        // item.
                        json.put("op", op);
                        jsonItems.put(json);
                     }

                     category.put("items", jsonItems);
                  }

                  result.put(category);
                  ++index;
               }
            }
         } catch (Exception e) {
            // Any parse or insert failure stops all remaining categories; the categories already
            // finished are still delivered below.
            AppLog.logException(e);
         }

         // Delivered before the callback is removed; the text is "[]" when no category was added.
         callback.deliver(result.toString());
         this.removeCallback(callback);
         return 0L;
      } else {
         callback.deliver(null);
         this.removeCallback(callback);
         return 0L;
      }
   }

   /**
    * Non-static inner class, so each instance refers to its enclosing loader; its package-private
    * fields are set directly by addCallback.
    */
   public class PendingRequest {
      int requestId;
      ResponseCallback callback;
   }
}
