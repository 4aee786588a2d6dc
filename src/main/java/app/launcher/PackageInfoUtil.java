/*
 * Static helpers that ask PackageManager about this app or another package: installed state,
 * version code and name, channel meta-data and label, plus launching. Most catch exceptions and
 * return a fallback (null, false, 0, -1, empty string or the package name) instead of throwing,
 * and some log through AppLog. The one-argument lookups use this app's own package name.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;

public class PackageInfoUtil {
    public static String getVersionName(Context context) {
        String versionName = null;
        if (context == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return versionName;
    }

    /**
     * Walks the whole installed-package list, comparing names one by one. Returns false for a null
     * context, a failed query or no match.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        boolean result = false;
        if (context == null) {
            return false;
        }
        try {
            PackageManager pm = context.getPackageManager();
            Iterator<PackageInfo> it = pm.getInstalledPackages(0).iterator();
            while (it.hasNext()) {
                if (it.next().packageName.equals(packageName)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return result;
    }

    /**
     * Returns 0 both for a null context and when the lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        if (context == null) {
            return 0;
        }
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return versionCode;
    }

    /**
     * True only when a package with this name is present on the device.
     */
    public static boolean isFromPlayStore(Context context) {
        return isPackageInstalled(context, "com.android.vending");
    }

    @SuppressLint({"DefaultLocale"})
    public static String getChannelCode(Context context) {
        String channelCode = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Reads an integer meta-data entry and pads it to two digits, so 7 becomes "07"
                // and 123 stays "123". An absent key reads as 0 through Bundle.getInt, giving
                // "00". No meta-data or any failure gives "".
                channelCode = String.format("%02d", new Object[]{Integer.valueOf(info.metaData.getInt("BALA_CHANNEL_MAJOR"))});
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
        return channelCode;
    }

    /**
     * Installed, and when versionCode is a number, at that version or newer.
     */
    public static boolean isPackageInstalled(Context context, String packageName, String versionCode) {
        int installedCode = getVersionCode(context, packageName);
        // -1 means the package could not be found, so it counts as not installed.
        if (installedCode < 0) {
            return false;
        }
        try {
            // An installed code of 120 against " 100 " trims to 100 and gives true. A versionCode
            // that is not a number, or is null, lands in the catch and counts as satisfied by any
            // installed version.
            return installedCode >= Integer.parseInt(versionCode.trim());
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * versionCode of an installed package; -1 when it is not installed.
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            // Any failure, including the package not being found, maps to -1.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * versionName of an installed package; null when it is not installed.
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The label of an installed package; the package name when it is not installed.
     */
    public static String getAppLabel(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // getApplicationLabel returns a CharSequence, and String.valueOf turns it into a
            // String.
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (Exception e) {
            return packageName;
        }
    }

    /**
     * Starts the launch activity of an installed package; false when it has none.
     */
    public static boolean launchApp(Context context, String packageName) {
        // This lookup is outside the try, and a package with no launchable activity gives null and
        // returns false.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            AppLog.logException(e);
            return false;
        }
    }
}
