package app.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An app of the drawer: one launchable activity (MAIN/LAUNCHER).
 */
public class AppInfo extends ItemInfo2 {
    /**
     * flags bit 0: installed by the user, so it can be uninstalled.
     */
    public static final int DOWNLOADED_FLAG = 1;

    public ComponentName componentName;
    public Intent intent;
    public Texture icon;
    private Pixmap iconPixmap;
    public int flags;
    /**
     * First install time, the key of the drawer's time sorts.
     */
    public long sortId;

    public AppInfo() {
        itemType = 0;
    }

    public AppInfo(PackageManager pm, ResolveInfo info, IconCache iconCache,
            HashMap<Object, CharSequence> labelCache, ArrayList<Runnable> deferredRunnables) {
        itemType = 0;
        String packageName = info.activityInfo.applicationInfo.packageName;
        componentName = new ComponentName(packageName, info.activityInfo.name);
        container = ItemInfo2.NO_ID;
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            int appFlags = pi.applicationInfo.flags;
            if ((appFlags & ApplicationInfo.FLAG_SYSTEM) == 0
                    || (appFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                flags |= DOWNLOADED_FLAG;
            }
            sortId = pi.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // the app was removed while loading; it keeps no flags
        }
        if (iconCache != null) {
            iconCache.fillItem(this, info, labelCache, deferredRunnables);
        } else {
            title = info.loadLabel(pm);
        }
        if (title == null) {
            title = info.activityInfo.name;
        }
    }

    public AppInfo(AppInfo info) {
        super(info);
        componentName = info.componentName;
        intent = new Intent(info.intent);
        icon = info.icon;
        iconPixmap = info.iconPixmap;
        flags = info.flags;
        sortId = info.sortId;
    }

    @Override
    public Intent getIntent() {
        return intent;
    }

    public void setIconPixmap(Pixmap pixmap) {
        iconPixmap = pixmap;
    }

    public Pixmap getIconPixmap() {
        return iconPixmap;
    }

    /**
     * A home or folder shortcut to this app.
     */
    public FolderItemInfo toShortcut() {
        return new FolderItemInfo(this);
    }

    @Override
    public String toString() {
        return "AppInfo(title=" + title + " id=" + id + " type=" + itemType + " container=" + container
                + " screen=" + screen + " cellX=" + cellX + " cellY=" + cellY + ")";
    }
}
