/*
 * Fetches the details of one content item by its id from the same endpoint and passes the raw
 * reply text to a registered callback, without touching local tables. Callers get an id from
 * addCallback, then call requestCp with the content id and that id. The static pending list and
 * counter are shared by every instance.
 */
package app.launcher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

public class RequestCpLoader {
   private static RequestCpLoader instance;
   private static ArrayList<PendingRequest> pending = new ArrayList<>();
   private Context context;
   private static int requestCounter;

   public RequestCpLoader(Context context) {
      this.context = context;
   }

   /**
    * Synchronized, so concurrent first calls still create a single instance; the first context is
    * kept for all later requests.
    */
   public static synchronized RequestCpLoader getInstance(Context context) {
      if(instance == null) {
         instance = new RequestCpLoader(context);
      }

      return instance;
   }

   public void requestCp(String sysCpId, int requestId) {
      String url = StorageUtils.decodeHostPrefix(this.context) + StorageUtils.decodeText8();
      String isGooglePlay = "0";
      if(PackageInfoUtil.isFromPlayStore(this.context)) {
         isGooglePlay = "1";
      }

      // Carries the same device fields as the full-layout call plus cid, the requested content id;
      // at=requestCp selects this call, and values are not URL-encoded.
      String data = "at=requestCp&uid=" + UserIdManager.getInstance(this.context).getUserId() + "&ttt=" + UserIdManager.getInstance(this.context).getActiveTime() + "&stv=" + SdkClient.getSdkVersion() + "&lang=" + DeviceInfo.getSystemLanguage() + "&cty=" + DeviceInfo.getSystemRegion() + "&clang=" + Locale.getDefault().getLanguage() + "&play=" + isGooglePlay + "&apn=" + DeviceInfo.getNetworkTypeName(this.context) + "&avn=" + PackageInfoUtil.getVersionName(this.context) + "&avc=" + PackageInfoUtil.getVersionCode(this.context) + "&cid=" + sysCpId + "&dv=" + DeviceInfo.getDeviceVersion(this.context) + "&pn=" + this.context.getPackageName();
      String response = HttpPoster.getInstance(this.context).request("post", url, data);
      this.handleResponse(response, requestId);
   }

   public synchronized int addCallback(ResponseCallback callback) {
      // Recreates the list if it was ever set to null, before the new entry is added.
      if(this.pending == null) {
         this.pending = new ArrayList<>();
      }

      // The counter moves first, so ids start at 1; past Integer.MAX_VALUE it wraps to negative.
      ++requestCounter;
      this.pending.add(new RequestCpLoader.PendingRequest(requestCounter, callback));
      return requestCounter;
   }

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

   private synchronized ResponseCallback findCallback(int requestId) {
      if(this.pending != null && this.pending.size() > 0) {
         for(int i = 0; i < this.pending.size(); ++i) {
            RequestCpLoader.PendingRequest pair = this.pending.get(i);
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
    * Always returns 0. The reply is delivered untouched, or null when empty, and only while the id
    * is still pending; the callback entry is then removed.
    */
   private long handleResponse(String response, int requestId) {
      ResponseCallback callback = this.findCallback(requestId);
      if(callback == null) {
         return 0L;
      } else if(response != null && response.length() > 0) {
         callback.deliver(response);
         this.removeCallback(callback);
         return 0L;
      } else {
         callback.deliver(null);
         this.removeCallback(callback);
         return 0L;
      }
   }

   public class PendingRequest {
      int requestId;
      ResponseCallback callback;

      /**
       * Unlike the pairs in the other loaders, this one is filled through its constructor.
       */
      public PendingRequest(int requestId, ResponseCallback callback) {
         this.requestId = requestId;
         this.callback = callback;
      }
   }
}
