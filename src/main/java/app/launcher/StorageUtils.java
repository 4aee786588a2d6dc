package app.launcher;

import android.content.Context;
import android.util.Log;

import com.evvavo.launcher.venus.R;

import java.io.File;

/**
 * Where the SDK helpers send and keep things. The server address is the setting
 * R.string.sdk_server_address (a server on this machine); the decode* names return that setting and
 * the request paths as they are: nothing is decoded.
 */
public class StorageUtils {

    /** The server address, e.g. "http://127.0.0.1:18760". */
    public static String decodeHostPrefix(Context context) {
        return context.getString(R.string.sdk_server_address);
    }

    /** Path of the promoted-items requests (PromoCache). */
    public static String decodeText4() {
        return "/sdk/top";
    }

    /** Path of the action and install reports (ActionReporter). */
    public static String decodeText6() {
        return "/sdk/action";
    }

    /** Path of the store requests (requestAll, requestTab, requestCp). */
    public static String decodeText8() {
        return "/sdk/store";
    }

    /** Appended to a download address of type 0; nothing here. */
    public static String decodeText11() {
        return "";
    }

    /** Path of the analytics uploads (installed apps, clicks, settings). */
    public static String getAnalyticsPath() {
        return "/sdk/analytics";
    }

    /** Path of the app grouping requests (SmartAppManager). */
    public static String getRequestPath() {
        return "/sdk/group";
    }

    /** Path of the advise rules and feedback (AdviseManager). */
    public static String getAdvisePath() {
        return "/sdk/advise";
    }

    /** Path of the promoted-items report (CpCache). */
    public static String getReportPath() {
        return "/sdk/report";
    }

    public static String getSdkDirName() {
        return "evvavosdk";
    }

    /** Whether the SDK's debug log is on (setprop log.tag.evvavosdk DEBUG). */
    public static boolean isDebugBuild() {
        return Log.isLoggable(getSdkDirName(), Log.DEBUG);
    }

    public static boolean isUserActivated(Context context) {
        return RuntimePrefs.getInstance(context).getBoolean("user_activated", false);
    }

    public static void setUserActivated(Context context, boolean activated) {
        RuntimePrefs.getInstance(context).putBoolean("user_activated", activated);
    }

    private static File getDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(new File(base, getSdkDirName()), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Downloaded packages and icons. */
    public static File getSubDir1(Context context) {
        return getDir(context, "download");
    }

    /** Packages delivered with the app (built-in). */
    public static File getSubDir2(Context context) {
        return getDir(context, "buildin");
    }

    /** Whether the download directory has room for size bytes. */
    public static boolean hasFreeSpace(Context context, long size) {
        return getSubDir1(context).getUsableSpace() > size;
    }
}
