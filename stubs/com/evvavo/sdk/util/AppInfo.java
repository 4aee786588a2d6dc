package com.evvavo.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Stand-in for the maker's SDK class com.evvavo.sdk.util.AppInfo: facts about the host app read from
 * its package manager entry.
 */
public class AppInfo {

    /**
     * The host's versionName, or "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Whether a pushed item may be downloaded without showing its detail page first: the host's
     * meta-data "SDK_DIRECT_DOWNLOAD" (boolean, false when absent).
     */
    public static boolean isDirectDownloadAllowed(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData != null && metaData.getBoolean("SDK_DIRECT_DOWNLOAD", false);
        } catch (Exception e) {
            return false;
        }
    }
}
