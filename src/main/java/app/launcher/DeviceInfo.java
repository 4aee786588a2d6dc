package app.launcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * The device facts sent with the server requests.
 */
public class DeviceInfo {

    /** Language of the product locale (LocaleProperties), not of the current setting. */
    public static String getSystemLanguage() {
        return LocaleProperties.getProductLocaleLanguage();
    }

    /** Region of the product locale (LocaleProperties). */
    public static String getSystemRegion() {
        return LocaleProperties.getProductLocaleRegion();
    }

    /** The active network's type ("wifi", "mobile" ...), lower case; "none" without one. */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || info.getTypeName() == null) {
            return "none";
        }
        return info.getTypeName().toLowerCase(java.util.Locale.US);
    }

    /** The Android release the device runs. */
    public static String getDeviceVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
