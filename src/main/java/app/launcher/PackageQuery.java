package app.launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * Launchable activities (category LAUNCHER) from the PackageManager.
 */
public final class PackageQuery {
    private PackageQuery() {
    }

    /**
     * All launcher activities answering action, e.g. Intent.ACTION_MAIN for every app.
     */
    public static List<ResolveInfo> query(Context context, String action) {
        Intent intent = new Intent(action, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /**
     * The MAIN/LAUNCHER activities of one package; empty when it is not installed.
     */
    public static List<ResolveInfo> queryPackage(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }
}
