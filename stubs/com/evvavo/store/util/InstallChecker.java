package com.evvavo.store.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evvavo.store.data.AppStoreManager;

/**
 * Stand-in for the maker's store library class com.evvavo.store.util.InstallChecker: whether a
 * package is installed, and the refresh of the store items' states when a store screen resumes.
 */
public class InstallChecker {
    private static InstallChecker instance;

    public static synchronized InstallChecker getInstance() {
        if (instance == null) {
            instance = new InstallChecker();
        }
        return instance;
    }

    public boolean isInstalled(Context context, String packageName) {
        if (context == null || packageName == null || packageName.length() <= 0) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Marks the store items whose package got installed (or removed) since the lists were loaded.
     */
    public void check(Context context) {
        AppStoreManager manager = AppStoreManager.getInstance();
        if (manager != null) {
            manager.refreshInstalled(context);
        }
    }
}
