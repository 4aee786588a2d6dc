/*
 * Answers device and build questions for the launcher. Device checks compare lowercased build
 * fields, captured once at class load, against fixed substrings. The property getters read system
 * properties by reflection and fall back to a placeholder. The rest consult launcher settings,
 * package info and the resolved home activity. The yes/no checks that need a context pull it from
 * the app-wide holder rather than taking one.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.VSLauncher;

import java.lang.reflect.Method;

/**
 * Device, ROM and launcher state checks.
 */
@SuppressLint("DefaultLocale")
public class LauncherStatus {

    /**
     * Lowercased with the default locale once at class init, so later checks can use equals and
     * contains without case handling.
     */
    private static final String product = android.os.Build.PRODUCT.toLowerCase();
    private static final String model = android.os.Build.MODEL.toLowerCase();
    private static final String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
    private static final String display = android.os.Build.DISPLAY.toLowerCase();
    /**
     * Compared against platform version codes, where 19 is KITKAT and 21 is LOLLIPOP.
     */
    private static final int sdkInt = android.os.Build.VERSION.SDK_INT;

    public static boolean isVivoX3t() {
        return model.equalsIgnoreCase("vivo x3t");
    }

    public static boolean isApi19OrAbove() {
        return sdkInt >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isApi21OrAbove() {
        return sdkInt >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isCoolpad() {
        return getDeviceSummary().contains("coolpad") || getDeviceSummary().contains("yulong") &&
                product.matches("(?:coolpad|yulong)?5[0-9]+");
    }

    public static boolean isOppoX9007() {
        // Needs both an exact manufacturer match and a model substring, so the same model text on
        // another maker's device does not match.
        return manufacturer.equals("oppo") && model.contains("x9007");
    }

    public static boolean isOppoR8007() {
        return manufacturer.equals("oppo") && model.contains("r8007");
    }

    public static boolean isOppoR8107() {
        return manufacturer.equals("oppo") && model.contains("r8107");
    }

    public static boolean isHuaweiP6() {
        return manufacturer.equals("huawei") && model.contains("p6-u06");
    }

    public static boolean isHuawei() {
        return manufacturer.equalsIgnoreCase("huawei");
    }

    public static boolean isMotorola() {
        // Either a model substring or a manufacturer match is enough.
        return model.contains("moto ") || manufacturer.equalsIgnoreCase("motorola");
    }

    /**
     * Joins the four lowercased fields into one labeled string, for example "PRODUCT: p MODEL: m
     * MANUFACTURER: x DISPLAY: d", which callers can search as a whole.
     */
    public static String getDeviceSummary() {
        return "PRODUCT: " + product +
                " MODEL: " + model +
                " MANUFACTURER: " + manufacturer +
                " DISPLAY: " + display;
    }

    public static boolean isMeizuM9() {
        // Requires an exact product name plus a model substring, unlike the checks below that test
        // only a product substring.
        return product.equals("meizu_m9") && model.contains("m9");
    }

    public static boolean isMeizuMx2() {
        return product.contains("meizu_mx2");
    }

    public static boolean isMeizuMx3() {
        return product.contains("meizu_mx3");
    }

    public static boolean isMeizuMx4() {
        return product.contains("meizu_mx4");
    }

    public static boolean isYiSystem() {
        Boolean result = false;
        String software = getBaiduSoftware((Context) AppContext.contextHolder.getContext());
        // TextUtils.isEmpty treats null and an empty string alike, so neither returns true.
        if (!TextUtils.isEmpty(software) && software.startsWith("yi_")) {
            return true;
        }
        return result;
    }

    public static boolean isV5OrV6() {
        Boolean result = false;
        String version = getMiuiVersion((Context) AppContext.contextHolder.getContext());
        // The comparison ignores case, so "v5" also matches; the fallback placeholder matches
        // neither, so a failed read yields false.
        if (version.equalsIgnoreCase("V5") || version.equalsIgnoreCase("V6")) {
            return true;
        }
        return result;
    }

    public static String getVendor(Context context) {
        String value = null;
        try {
            Object receiver = new Object();
            // SystemProperties is not public API, so it is loaded by name; any reflection failure
            // lands in the catch and gives the placeholder.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", String.class);
            // get is static, so Method.invoke ignores the receiver object passed here.
            value = (String) getMethod.invoke(receiver, new String("ro.product.manufacturer"));
            // A null or empty value counts as unset and is replaced with the placeholder.
            if (value == null || value.equals("")) {
                value = "unknownvendor";
            }
        } catch (Exception ignore) {
            value = "unknownvendor";
        }
        // Each of _, # and & becomes $, so "a_b#c" becomes "a$b$c"; the replacement is escaped
        // because $ is special in replaceAll.
        return value.replaceAll("[_#&]", "\\$");
    }

    /**
     * Same reflective read, fallback and character replacement as getVendor, for a different
     * property key.
     */
    public static String getModel(Context context) {
        String value = null;
        try {
            Object receiver = new Object();
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", String.class);
            value = (String) getMethod.invoke(receiver, new String("ro.product.model"));
            if (value == null || value.equals("")) {
                value = "unknownmodel";
            }
        } catch (Exception ignore) {
            value = "unknownmodel";
        }
        return value.replaceAll("[_#&]", "\\$");
    }

    /**
     * Same pattern as getVendor, with its own key and placeholder.
     */
    public static String getDisplayVersion(Context context) {
        String value = null;
        try {
            Object receiver = new Object();
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", String.class);
            value = (String) getMethod.invoke(receiver, new String("ro.build.display.id"));
            if (value == null || value.equals("")) {
                value = "unknownversion";
            }
        } catch (Exception ignore) {
            value = "unknownversion";
        }
        return value.replaceAll("[_#&]", "\\$");
    }

    /**
     * Same pattern as getVendor, with its own key and placeholder.
     */
    public static String getMiuiVersion(Context context) {
        String value = null;
        try {
            Object receiver = new Object();
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", String.class);
            value = (String) getMethod.invoke(receiver, new String("ro.miui.ui.version.name"));
            if (value == null || value.equals("")) {
                value = "unknownmodel";
            }
        } catch (Exception ignore) {
            value = "unknownmodel";
        }
        return value.replaceAll("[_#&]", "\\$");
    }

    /**
     * Same pattern as getVendor, with its own key and placeholder.
     */
    public static String getBaiduSoftware(Context context) {
        String value = null;
        try {
            Object receiver = new Object();
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", String.class);
            value = (String) getMethod.invoke(receiver, new String("ro.baidu.build.software"));
            if (value == null || value.equals("")) {
                value = "unknownmodel";
            }
        } catch (Exception ignore) {
            value = "unknownmodel";
        }
        return value.replaceAll("[_#&]", "\\$");
    }

    /**
     * The foreground notification service runs only while the notification setting is on.
     */
    public static boolean isForegroundServiceDisabled() {
        return !LauncherSettings.isNotificationShowEnable();
    }

    /**
     * Notification style 0 shows the launcher icon, any other style the plain notification icon.
     */
    public static boolean useNotificationIcon() {
        return LauncherSettings.getNotificationStyle() != 0;
    }

    public static String getAppVersionName (Context context)
    {
        try
        {
            // Looks up the app's own package with no flags; a lookup failure is rethrown unchecked
            // instead of returning null.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            throw new RuntimeException(e);
        }
    }

    public static boolean isDefaultLauncher() {
        // Assumes the holder's context is the launcher activity; the cast fails otherwise.
        VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
        PackageManager packageManager = launcher.getPackageManager();
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Resolves the activity the system would start for a Home intent.
        ResolveInfo info = packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        String currentHomePackage = packageManager.getApplicationLabel(info.activityInfo.applicationInfo).toString();
        String launcherLabel = launcher.getResources().getString(R.string.application_name);
        // Compares by label, not package: the current home app counts as this launcher when its
        // label contains the app's name string, so a label "Foo Launcher" with the name "Foo"
        // passes.
        if (!currentHomePackage.contains(launcherLabel)) {
            return false;
        }
        return true;
    }
}
