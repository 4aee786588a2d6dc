/*
 * Helps make this launcher the default home app. setDefault asks getPreferredHome for the home
 * currently preferred. With none, it goes straight to openDefaultSettings; otherwise applyDefault
 * first clears this package's own preferences around a settings launch. openDefaultSettings opens
 * a vendor settings screen on systems matched by isV5OrV6, and elsewhere falls back to
 * setDefaultAndFallback. That fallback may record this launcher as last chosen through hidden
 * APIs, then calls launchHomeChooser, which shows the guide toast from showSelectionToast and
 * starts a HOME intent. Launch outcomes are reported through SdkClient as vendor_model_version
 * strings.
 */
package app.launcher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.evvavo.launcher.venus.VSLauncher;
import com.evvavo.launcher.venus.activity.InvokeHomeActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@SuppressLint({"NewApi"})
public class DefaultLauncherHelper {
    // On Coolpad devices this only shows a toast and opens the details screen of the package
    // currently preferred as home. Other devices run probeHomeResolution, clear this app's own
    // preferred-activity entries, and open the default-home settings with InvokeHomeActivity's
    // enabled setting changed just before the call and changed again just after.
    private static void applyDefault(Context context, String packageName, Boolean b) {
        if (LauncherStatus.isCoolpad()) {
            Toast.makeText(context, com.evvavo.launcher.venus.R.string.clear_default_launcher_for_coolpad, 1).show();
            openAppSettings(context, packageName);
            return;
        }
        probeHomeResolution(context);
        PackageManager packageManager = context.getPackageManager();
        packageManager.clearPackagePreferredActivities(context.getPackageName());
        ComponentName name = new ComponentName(context, InvokeHomeActivity.class);
        packageManager.setComponentEnabledSetting(name, 1, 1);
        // startActivity returns once the launch is requested, so the setting on the next line is
        // applied without waiting for the user to act in the settings screen.
        openDefaultSettings(context, b);
        packageManager.setComponentEnabledSetting(name, 0, 1);
    }

    // With no preferred home, settings open directly. Otherwise applyDefault gets the preferred
    // home's package, which it uses only on Coolpad to open that package's details screen.
    public static void setDefault(Context context, Boolean b) {
        ResolveInfo info = getPreferredHome(context);
        if (info == null) {
            openDefaultSettings(context, b);
        } else {
            applyDefault(context, info.activityInfo.applicationInfo.packageName, b);
        }
    }

    // Goes through every HOME handler and reads the preferred filters for its package. A handler
    // without preferred filters is passed over; the first one whose first filter is MAIN plus HOME
    // is returned, or null when there is none.
    public static ResolveInfo getPreferredHome(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
        ArrayList<IntentFilter> filters = new ArrayList<>();
        ArrayList<ComponentName> components = new ArrayList<>();
        Iterator<ResolveInfo> it = list.iterator();
        ResolveInfo info = null;
        while (it.hasNext()) {
            info = it.next();
            // Both lists are cleared for each handler, so filters read for the previous package
            // are not checked again.
            filters.clear();
            components.clear();
            packageManager.getPreferredActivities(filters, components, info.activityInfo.packageName);
            Iterator<IntentFilter> filterIt = filters.iterator();
            if (!filterIt.hasNext()) {
                continue;
            }
            // Only the first preferred filter of each package is examined.
            IntentFilter filter = filterIt.next();
            if (filter.hasAction("android.intent.action.MAIN") && filter.hasCategory("android.intent.category.HOME")) {
                return info;
            }
        }
        return null;
    }

    // Opens the system app-details screen for packageName through a package: URI built by
    // Uri.fromParts.
    public static void openAppSettings(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", packageName, null));
        context.startActivity(intent);
    }

    // Does nothing when no home is preferred, or when the preferred home is this launcher or one
    // of the three other listed packages.
    public static void probeHomeResolution(Context context) {
        ResolveInfo preferredHome = getPreferredHome(context);
        if (preferredHome != null) {
            String packageName = preferredHome.activityInfo.applicationInfo.packageName;
            if (!"com.evvavo.launcher.venus".equals(packageName)
                    && !"com.qihoo360.launcher.screenlock".equals(packageName)
                    && !"com.qiigame.flocker.home".equals(packageName)
                    && !"com.qigame.lock".equals(packageName)) {
                PackageManager packageManager = context.getPackageManager();
                ComponentName name = new ComponentName(context.getPackageName(), InvokeHomeActivity.class.getName());
                // For any other preferred home, InvokeHomeActivity's enabled setting is changed, a
                // MAIN/HOME/DEFAULT intent is resolved while that setting is in place, and the
                // setting is changed again.
                packageManager.setComponentEnabledSetting(name, 1, 1);
                Intent intent = new Intent("android.intent.action.MAIN");
                intent.addCategory("android.intent.category.HOME");
                intent.addCategory("android.intent.category.DEFAULT");
                intent.addFlags(268435456);
                packageManager.resolveActivity(intent, 65536);
                packageManager.setComponentEnabledSetting(name, 2, 1);
            }
        }
    }

    // On systems matched by isV5OrV6 it starts the PreferredSettingsActivity class of the settings
    // app by explicit name and reports defaultSuccess. Elsewhere, or when that launch throws, it
    // continues with setDefaultAndFallback.
    public static void openDefaultSettings(Context context, Boolean b) {
        SdkClient sdk = SdkClient.getInstance(context);
        String brand = LauncherStatus.getVendor(context);
        String model = LauncherStatus.getModel(context);
        String version = LauncherStatus.getDisplayVersion(context);
        if (LauncherStatus.isV5OrV6()) {
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.intent.action.MAIN");
                filter.addCategory("android.intent.category.HOME");
                Intent intent = new Intent(filter.getAction(0));
                if (filter.countCategories() > 0 && !TextUtils.isEmpty(filter.getCategory(0))) {
                    intent.addCategory(filter.getCategory(0));
                }
                Intent intent1 = new Intent();
                // The extra flag is added only when the caller's context is not an Activity.
                if (!(context instanceof Activity)) {
                    intent1.setFlags(268435456);
                }
                intent1.setClassName("com.android.settings", "com.android.settings.Settings$PreferredSettingsActivity");
                context.startActivity(intent1);
                sdk.reportUserAction("defaultSuccess", new StringBuilder(String.valueOf(brand)).append("_").append(model).append("_").append(version).toString());
                return;
            } catch (Exception e) {
            }
        }
        // Reached on every system outside isV5OrV6, and on those systems when any step in the try
        // throws, for example when the named settings activity does not exist.
        setDefaultAndFallback(context, b);
    }

    public static void setDefaultAndFallback(Context context, Boolean b) {
        // The chooser is always started with the guide toast, because the flag passed on is fixed
        // to true.
        Boolean b1 = true;
        // The last-chosen entry is written only from API 19 on, and only when it does not
        // already name this launcher.
        if (LauncherStatus.isApi19OrAbove() && !isLastChosenVenus(context)) {
            setLastChosenActivity(context);
        }
        launchHomeChooser(context, b1.booleanValue());
    }

    // Builds a guide toast of up to three text lines from launcher_select_toast and picks its
    // wording from platform strings and device checks. Each later device branch overwrites text
    // and visibility set by earlier ones, so on a device matched by several branches the last
    // match decides.
    @SuppressLint({"InflateParams"})
    public static void showSelectionToast(Context context) {
        Toast toast = new Toast(context);
        PackageManager packageManager = context.getPackageManager();
        try {
            // Resources of the system ResolverActivity are used to look up platform strings. If
            // that component cannot be found, NameNotFoundException is caught at the end and no
            // toast is shown.
            Resources resourcesForActivity = packageManager.getResourcesForActivity(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
            View view = LayoutInflater.from(context).inflate(com.evvavo.launcher.venus.R.layout.launcher_select_toast, null, false);
            LauncherTextView firstText = (LauncherTextView) view.findViewById(com.evvavo.launcher.venus.R.id.first_toast_text);
            LauncherTextView secondText = (LauncherTextView) view.findViewById(com.evvavo.launcher.venus.R.id.second_toast_front_text);
            LauncherTextView thirdText = (LauncherTextView) view.findViewById(com.evvavo.launcher.venus.R.id.third_toast_text);
            // In the default layout the first line holds the check step and the second line the
            // second step, while the third line stays hidden.
            thirdText.setVisibility(View.GONE);
            String firstStep = context.getString(com.evvavo.launcher.venus.R.string.launcher_select_first_step);
            Object[] firstArgs = {context.getString(com.evvavo.launcher.venus.R.string.launcher_select_guid_check_first_step_text)};
            firstText.setText(new StringBuilder(String.valueOf("" + firstStep)).append(context.getString(com.evvavo.launcher.venus.R.string.launcher_select_guid_first_text, firstArgs)).toString());
            secondText.setText(new StringBuilder(String.valueOf(context.getString(com.evvavo.launcher.venus.R.string.launcher_select_second_step))).append(context.getString(com.evvavo.launcher.venus.R.string.launcher_select_guid_check_second_step_text)).toString());
            toast.setView(view);
            toast.setGravity(49, 0, 0);
            toast.setDuration(1);
            // label holds a platform string found by name. getIdentifier returns 0 when the name
            // is not found, so only positive ids are read.
            String label = null;
            try {
                int identifier = resourcesForActivity.getIdentifier("activity_resolver_use_always", "string", "android");
                if (identifier > 0) {
                    label = context.getString(identifier);
                }
                // When the always-use label exists, the guide moves to the second and third lines,
                // the third line quotes that label, and the first line is hidden.
                if (!isEmpty(label)) {
                    secondText.setText(new StringBuilder(String.valueOf(context.getString(com.evvavo.launcher.venus.R.string.launcher_select_first_step))).append(context.getString(com.evvavo.launcher.venus.R.string.launcher_select_guid_select_first_step_text)).toString());
                    String secondStep = context.getString(com.evvavo.launcher.venus.R.string.launcher_select_second_step);
                    Object[] secondArgs = {label};
                    thirdText.setText(new StringBuilder(String.valueOf("" + secondStep)).append(context.getString(com.evvavo.launcher.venus.R.string.launcher_select_guid_second_text, secondArgs)).toString());
                    firstText.setVisibility(View.GONE);
                    thirdText.setVisibility(View.VISIBLE);
                }
                // On Meizu MX2 to MX4 the label is looked up again under another name. If that
                // lookup finds nothing, label keeps the value from the first lookup, and when both
                // are empty the stock check-step text is used instead.
                if (LauncherStatus.isMeizuMx2() || LauncherStatus.isMeizuMx3() || LauncherStatus.isMeizuMx4()) {
                    int identifier1 = resourcesForActivity.getIdentifier("alwaysUse", "string", "android");
                    if (identifier1 > 0) {
                        label = context.getString(identifier1);
                    }
                    StringBuilder builder = new StringBuilder().append(context.getString(com.evvavo.launcher.venus.R.string.launcher_select_first_step));
                    Object[] args1 = {!isEmpty(label) ? label : context.getString(com.evvavo.launcher.venus.R.string.launcher_select_guid_check_first_step_text)};
                    firstText.setText(new StringBuilder(String.valueOf(builder.toString())).append(context.getString(com.evvavo.launcher.venus.R.string.launcher_select_guid_first_text, args1)).toString());
                    secondText.setText(new StringBuilder(String.valueOf(context.getString(com.evvavo.launcher.venus.R.string.launcher_select_second_step))).append(context.getString(com.evvavo.launcher.venus.R.string.launcher_select_guid_check_second_step_text)).toString());
                    firstText.setVisibility(View.VISIBLE);
                    thirdText.setVisibility(View.GONE);
                }
                // Yi systems show only the one-step text on the second line.
                if (LauncherStatus.isYiSystem()) {
                    firstText.setVisibility(View.GONE);
                    thirdText.setVisibility(View.GONE);
                    secondText.setText(context.getString(com.evvavo.launcher.venus.R.string.launcher_select_guid_second_text_for_one_step));
                }
                // Huawei and Motorola devices get the same one-step text, plus a different gravity
                // with a vertical offset of 50.
                if (LauncherStatus.isHuaweiP6() || LauncherStatus.isHuawei() || LauncherStatus.isMotorola()) {
                    firstText.setVisibility(View.GONE);
                    thirdText.setVisibility(View.GONE);
                    secondText.setText(context.getString(com.evvavo.launcher.venus.R.string.launcher_select_guid_second_text_for_one_step));
                    toast.setGravity(56, 0, 50);
                }
                // && binds tighter than ||, so the API 19 check applies only to R8107; R8007 and
                // X9007 match on any API level.
                if (LauncherStatus.isOppoR8007() || LauncherStatus.isOppoX9007() || LauncherStatus.isOppoR8107() && LauncherStatus.isApi19OrAbove()) {
                    String firstStep1 = context.getString(com.evvavo.launcher.venus.R.string.launcher_select_first_step);
                    Object[] args2 = {context.getString(com.evvavo.launcher.venus.R.string.launcher_select_guid_check_first_step_text_R8007)};
                    firstText.setText(new StringBuilder(String.valueOf("" + firstStep1)).append(context.getString(com.evvavo.launcher.venus.R.string.launcher_select_guid_first_text, args2)).toString());
                    secondText.setText(new StringBuilder(String.valueOf(context.getString(com.evvavo.launcher.venus.R.string.launcher_select_second_step))).append(context.getString(com.evvavo.launcher.venus.R.string.launcher_select_guid_check_second_step_text)).toString());
                    firstText.setVisibility(View.VISIBLE);
                    thirdText.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
            // Also reached when a device branch above throws, and the toast then shows whatever
            // text was set before the failure.
            toast.show();
        } catch (PackageManager.NameNotFoundException e2) {
        }
    }

    // Starts a MAIN/HOME intent, first showing the guide toast when z is true. It reports
    // defaultSuccess when startActivity returns and defaultFail when it throws.
    public static void launchHomeChooser(Context context, boolean z) {
        SdkClient sdk = SdkClient.getInstance(context);
        String brand = LauncherStatus.getVendor(context);
        String model = LauncherStatus.getModel(context);
        String version = LauncherStatus.getDisplayVersion(context);
        Intent intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.HOME");
        if (!(context instanceof Activity)) {
            intent.setFlags(268435456);
        }
        // By the same precedence rule, Meizu M9 and MX3 always send the intent straight to
        // ResolverActivity, while Vivo X3t and Oppo R8107 do so only from API 19.
        if (LauncherStatus.isMeizuM9() || LauncherStatus.isMeizuMx3() || (LauncherStatus.isVivoX3t() || LauncherStatus.isOppoR8107()) && LauncherStatus.isApi19OrAbove()) {
            intent.setComponent(new ComponentName("android", "com.android.internal.app.ResolverActivity"));
        }
        if (LauncherStatus.isOppoR8007()) {
            intent.addCategory("android.intent.category.DEFAULT");
        }
        // The toast is queued before startActivity is called.
        if (z) {
            showSelectionToast(context);
        }
        try {
            context.startActivity(intent);
            // Success means only that startActivity did not throw; it does not show which home the
            // user picked.
            sdk.reportUserAction("defaultSuccess", new StringBuilder(String.valueOf(brand)).append("_").append(model).append("_").append(version).toString());
        } catch (Exception e2) {
            sdk.reportUserAction("defaultFail", new StringBuilder(String.valueOf(brand)).append("_").append(model).append("_").append(version).toString());
        }
    }

    // Marks this launcher as the last chosen home activity through the hidden IPackageManager API.
    public static void setLastChosenActivity(Context context) {
        try {
            // The filter and the intent together describe HOME with VSLauncher as the chosen
            // component.
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.MAIN");
            filter.addCategory("android.intent.category.HOME");
            filter.addCategory("android.intent.category.DEFAULT");
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.setComponent(new ComponentName(context, VSLauncher.class));
            // AppGlobals.getPackageManager is static, so reflection ignores the class object
            // passed as the receiver.
            Class appGlobals = Class.forName("android.app.AppGlobals");
            Object pm = appGlobals.getMethod("getPackageManager").invoke(appGlobals, null);
            // Any failure, such as the hidden method not existing or a security exception, is
            // swallowed and the method returns normally.
            Class.forName("android.content.pm.IPackageManager").getMethod("setLastChosenActivity", Intent.class, String.class, Integer.TYPE, IntentFilter.class, Integer.TYPE, ComponentName.class).invoke(pm, intent, intent.resolveTypeIfNeeded(context.getContentResolver()), 65536, filter, 1081344, intent.getComponent());
        } catch (Exception e) {
        }
    }

    // Returns true only when the last chosen HOME activity belongs to com.evvavo.launcher.venus. A
    // reflection failure, or a null result that throws when dereferenced, leaves the result false.
    public static boolean isLastChosenVenus(Context context) {
        boolean chosen = false;
        try {
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            intent.setComponent(null);
            // The component is reset to null so resolution is not fixed to one activity, and the
            // mask clears a single flag bit before the query.
            intent.setFlags(intent.getFlags() & -8388609);
            Class appGlobals = Class.forName("android.app.AppGlobals");
            Object pm = appGlobals.getMethod("getPackageManager").invoke(appGlobals, null);
            chosen = ((ResolveInfo) Class.forName("android.content.pm.IPackageManager").getMethod("getLastChosenActivity", Intent.class, String.class, Integer.TYPE).invoke(pm, intent, intent.resolveTypeIfNeeded(context.getContentResolver()), 65536)).activityInfo.packageName.equals("com.evvavo.launcher.venus");
        } catch (Exception e) {
        }
        return chosen;
    }

    // Whitespace counts as content: " " gives false, while null and "" give true.
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
