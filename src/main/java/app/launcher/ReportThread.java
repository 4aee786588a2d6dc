/*
 * Background thread that asks the server for updates. It runs only when the user is activated, no
 * update is in progress and the device is online. It records the check time before sending, then
 * posts a form-encoded string to the server address plus the plugin key. The reply is passed to
 * SmartLoader.startUpdateFromJson.
 */
package app.launcher;

import com.esmobi.runtime.SmartLoader;

import java.util.Locale;

public class ReportThread extends Thread {
   final SmartLoader loader;

   public ReportThread(SmartLoader loader) {
      this.loader = loader;
   }

   public void run() {
      if(PluginPaths.isUserActivated(SmartLoader.getContext(this.loader)) && !SmartLoader.getUpdatingFlag(this.loader).get() && NetworkChecker.isOnline(SmartLoader.getContext(this.loader))) {
         // The check time is stored before the request, so it is set even when the post fails.
         PluginPaths.setLastCheckTime(SmartLoader.getContext(this.loader), System.currentTimeMillis());
         String serverAddress = PluginPaths.getServerAddress(SmartLoader.getContext(this.loader));
         String requestUrl = serverAddress + PluginPaths.getPluginKey();
         String playFlag;
         if(PackageInfoUtil.isFromPlayStore(SmartLoader.getContext(this.loader))) {
            // "1" when PackageInfoUtil reports the app as installed from the Play Store, "0"
            // otherwise.
            playFlag = "1";
         } else {
            playFlag = "0";
         }

         // Fields: uid and ttt from UserIdManager, clang for the device language, lang and cty for
         // the product locale, the play flag, a fixed hvc of 19, and jvc from SmartLoader's
         // protocol version. The loader's stats parameters are appended unchanged at the end.
         String params = "uid=" + UserIdManager.getInstance(SmartLoader.getContext(this.loader)).getUserId() + "&ttt=" + UserIdManager.getInstance(SmartLoader.getContext(this.loader)).getActiveTime() + "&clang=" + Locale.getDefault().getLanguage() + "&lang=" + LocaleProperties.getProductLocaleLanguage() + "&play=" + playFlag + "&hvc=19&jvc=" + SmartLoader.getProtocolVersion(this.loader, SmartLoader.getContext(this.loader)) + "&cty=" + LocaleProperties.getProductLocaleRegion() + this.loader.buildStatsParams(SmartLoader.getContext(this.loader));
         String response = HttpHelper.getInstance(SmartLoader.getContext(this.loader)).request("post", requestUrl, params);
         SmartLoader.startUpdateFromJson(this.loader, response);
      }
   }
}
