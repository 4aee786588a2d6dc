/*
 * Enables VSClearDefaultLauncher, sends a HOME intent and then disables VSClearDefaultLauncher
 * again, all within onCreate. It finishes itself on its first resume. The enable and disable calls
 * pass DONT_KILL_APP, so the running process is kept alive.
 */
package com.evvavo.launcher.venus.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import app.launcher.AppContext;

public class VSSelectDefaultLauncher extends Activity {

    /**
     * Returns null when the lookup throws, e.g. for an unknown component. onCreate uses this as a
     * check before disabling.
     */
    private ActivityInfo findActivityInfo(ComponentName cn) {
        PackageManager pm = getPackageManager();
        ActivityInfo theInfo = null;

        try {
            theInfo = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return theInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The package manager comes from the shared context held by AppContext rather than from
        // this activity.
        final Context context = (Context) AppContext.contextHolder.getContext();

        final PackageManager pm = context.getPackageManager();

        // Temporarily enable a second home activity so the system asks which launcher to use
        ComponentName clearDefaultLauncherCn = new ComponentName(context.getApplicationContext(),
                VSClearDefaultLauncher.class);
        pm.setComponentEnabledSetting(clearDefaultLauncherCn,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        Intent mainIntent = new Intent(Intent.ACTION_MAIN);
        mainIntent.addCategory(Intent.CATEGORY_HOME);
        try {
            startActivity(mainIntent);

            // The component is disabled straight after startActivity returns and does not wait for
            // the user's choice.
            ActivityInfo vsClearInfo = findActivityInfo(clearDefaultLauncherCn);
            if (vsClearInfo != null) {
                pm.setComponentEnabledSetting(clearDefaultLauncherCn,
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            }
        } catch (ActivityNotFoundException e) {
            // If nothing handles HOME, the component is not disabled on this path and stays
            // enabled.
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Finishing on resume keeps this activity from staying in the back stack.
        finish();
    }
}
