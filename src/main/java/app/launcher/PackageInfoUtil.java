package app.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Iterator;

public class PackageInfoUtil {
    /**
     * Null for a null context or a failed lookup; failures are logged.
     */
    public static String getVersionName(Context context) {
        String versionName = null;
        if (context == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return versionName;
    }

    /**
     * Scans every installed package; false on a null context, no match, or any exception, which is
     * logged.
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
            LogUtil.logError(e);
        }
        return result;
    }

    /**
     * 0 for a null context or a failed lookup.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        if (context == null) {
            return 0;
        }
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.logError(e);
        }
        return versionCode;
    }

    /**
     * Checks only that the com.android.vending package is installed on the device.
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
                channelCode = String.format("%02d", new Object[]{Integer.valueOf(info.metaData.getInt("BALA_CHANNEL_MAJOR"))});
            }
        } catch (Exception e) {
        }
        return channelCode;
    }
}
