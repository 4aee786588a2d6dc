/*
 * Helpers that turn a byte count into a short size string and build an AppEntry from a package's
 * launcher activity.
 */
package app.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class AppUtils
{
    public static String formatSize(long bytes)
    {
        String number;
        
        // Anything under 1 MiB, including zero or negative counts, reports "1M" rather than a
        // fraction.
        if (bytes < 1024 * 1024) // < 1M
        {
            return "1M";
        }
        else if (bytes > 1024 * 1024 * 1024) // > 1G
        {
            // Above 1 GiB one decimal is kept, so 1610612736 bytes gives "1.5G"; exactly 1 GiB
            // falls to the megabyte branch as "1024M".
            NumberFormat format = new DecimalFormat("0.0");
            number = format.format((double)bytes / (1024 * 1024 * 1024));
            return number + "G";
        }
        else
        {
            // Whole megabytes after rounding, so about 5.6 MiB shows as "6M".
            NumberFormat format = new DecimalFormat("0");
            number = format.format((double)bytes / (1024 * 1024));
            return number + "M";
        }
    }
    
    /**
     * Takes the first activity answering the launcher intent within the package, so the entry
     * points at that activity and carries its label; returns null when the package has no launcher
     * activity.
     */
    public static AppEntry getAppInfo(String packageName)
    {
        AppEntry appInfo = new AppEntry();
        
        PackageManager packageManager = ((Context) AppContext.contextHolder.getContext()).getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);

        if (resolveInfos != null && resolveInfos.size() > 0)
        {
            ResolveInfo rinfo = resolveInfos.get(0);
            appInfo.component = new ComponentName(packageName, rinfo.activityInfo.name);
            appInfo.title = rinfo.activityInfo.loadLabel(packageManager);
        }
        else
            return null;
         
        return appInfo;
    }
}
