/*
 * Describes one smart widget provider to the launcher. The constructor resolves the provider's
 * label through PackageManager. It then reads size limits, a resize mode and a service class name
 * from the provider package's widgetcfg XML resource, which PlistParser turns into a property
 * list. Each key starts with the provider's short class name and, where present, ends with the
 * current ScreenSize bucket label. HSSmartWidgetView reads the provider and service names to build
 * the widget, onAddToDatabase persists the provider, and unbind drops the references.
 */
package com.evvavo.launcher.framework.widget;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import app.launcher.ItemInfo2;
import app.launcher.PlistParser;
import app.launcher.PropertyList;
import app.launcher.ScreenSize;

public final class HSSmartWidgetInfo extends ItemInfo2
{
    private ComponentName providerName;
    private String packageName;
    private String widgetName;
    /**
     * The sizes and the resize mode stay at Java's default 0, and srvName stays null, when the
     * package's resources or its widgetcfg resource cannot be found.
     */
    private int minWidth;
    private int minHeight;
    private int prefWidth;
    private int prefHeight;
    private int maxWidth;
    private int maxHeight;
    private int resizeMode;

    private String srvName;

    public HSSmartWidgetInfo(Context context, ComponentName provider) {
        this.providerName = provider;
        this.packageName = provider.getPackageName().toString();
        String className = provider.getClassName();
        PackageManager pm = context.getPackageManager();
        ActivityInfo activityInfo = null;
        // An unknown provider gets an empty label instead of failing construction.
        try {
            activityInfo = pm.getActivityInfo(provider,0);
            this.widgetName  = activityInfo.loadLabel(pm).toString();
        }catch (PackageManager.NameNotFoundException e) {
            this.widgetName = "";
        }

        String pkgName = this.packageName;
        // For example com.a.b.ClockActivity becomes ClockActivity; a name without dots is kept
        // whole because lastIndexOf returns -1 and the substring starts at 0.
        String shortClassName = className.substring(className.lastIndexOf('.') + 1);

        PropertyList plist = null;
        Resources res = null;
        try {
            res = pm.getResourcesForApplication(pkgName);
        }
        catch (PackageManager.NameNotFoundException e) {
        }
        if( res != null )
        {
            XmlResourceParser parser = null;
            // getIdentifier returns 0 when the package has no such XML resource, which leaves
            // plist null and skips every lookup below.
            int id = res.getIdentifier("widgetcfg", "xml", packageName);
            if (id != 0) {
                parser = res.getXml(id);
                if (parser != null) {
                    plist = PlistParser.parsePlist(parser);
                    parser.close();
                }
            }
            if (plist != null) {

                String bucketLabel = ScreenSize.getCurrentBucket().label;

                // The per-bucket key is tried first, with -1 as the not-found sentinel: for bucket
                // label L the key is ClockActivity_minWidth_L. Any field still at -1 is read again
                // below from the unsuffixed key, so a stored -1 counts the same as an absent
                // entry.
                this.resizeMode = (int)plist.getOrDefault(shortClassName+"_resizeMode_"+bucketLabel, -1);
                this.minWidth = (int)plist.getOrDefault(shortClassName+"_minWidth_"+bucketLabel, -1);
                this.minHeight = (int)plist.getOrDefault(shortClassName+"_minHeight_"+bucketLabel, -1);
                this.prefWidth = (int)plist.getOrDefault(shortClassName+"_prefWidth_"+bucketLabel, -1);
                this.prefHeight = (int)plist.getOrDefault(shortClassName+"_prefHeight_"+bucketLabel, -1);
                this.maxWidth = (int)plist.getOrDefault(shortClassName+"_maxWidth_"+bucketLabel, -1);
                this.maxHeight = (int)plist.getOrDefault(shortClassName+"_maxHeight_"+bucketLabel, -1);

                // The unsuffixed fallbacks default to RESIZE_NONE for the resize mode and to 0 for
                // every size.
                if (this.resizeMode == -1)
                    this.resizeMode = (int)plist.getOrDefault(shortClassName+"_resizeMode", AppWidgetProviderInfo.RESIZE_NONE);
                if (this.minWidth == -1)
                    this.minWidth = (int)plist.getOrDefault(shortClassName+"_minWidth", 0);
                if (this.minHeight == -1)
                    this.minHeight = (int)plist.getOrDefault(shortClassName+"_minHeight", 0);
                if (this.prefWidth == -1)
                    this.prefWidth = (int)plist.getOrDefault(shortClassName+"_prefWidth", 0);
                if (this.prefHeight == -1)
                    this.prefHeight = (int)plist.getOrDefault(shortClassName+"_prefHeight", 0);
                if (this.maxWidth == -1)
                    this.maxWidth = (int)plist.getOrDefault(shortClassName+"_maxWidth", 0);
                if (this.maxHeight == -1)
                    this.maxHeight = (int)plist.getOrDefault(shortClassName+"_maxHeight", 0);

                // Without a _srvClass entry, the service name is derived by replacing every
                // occurrence of Activity in the full class name, for example com.a.ClockActivity
                // becomes com.a.ClockService.
                this.srvName = (String) plist.getValue(shortClassName+"_srvClass");
                if (this.srvName == null)
                    this.srvName = provider.getClassName().replace("Activity", "Service");
            }

            if (parser != null)
                parser.close();
        }

        this.itemType = 5;
        this.cellX = -1;
        this.cellY = -1;
    }

    public HSSmartWidgetInfo(Context context, ResolveInfo resolveInfo) {
        this(context, new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name));
    }

    /**
     * Copies the sizes, resize mode, names, id and screen. The source must not have been unbound,
     * because its widgetName and providerName are dereferenced.
     */
    public HSSmartWidgetInfo(HSSmartWidgetInfo info)
    {
        super(info);
        this.id = info.id;
        this.screen = info.screen;
        this.minWidth = info.minWidth;
        this.minHeight = info.minHeight;
        this.prefWidth = info.prefWidth;
        this.prefHeight = info.prefHeight;
        this.maxWidth = info.maxWidth;
        this.maxHeight = info.maxHeight;
        this.resizeMode = info.resizeMode;
        this.widgetName = info.widgetName.toString();
        this.packageName = info.packageName;
        // The copy gets its own ComponentName, built from the source's package and class strings.
        this.providerName = new ComponentName(info.providerName.getPackageName(),
                info.providerName.getClassName());
    }

    public int getMinWidth() {
        return minWidth;
    }
    public int getMinHeight() {
        return minHeight;
    }
    public int getPrefWidth() {
        return prefWidth;
    }
    public int getPrefHeight() {
        return prefHeight;
    }
    public int getMaxWidth() {
        return maxWidth;
    }
    public int getMaxHeight() {
        return maxHeight;
    }
    public int getResizeMode() {
        return resizeMode;
    }
    public String getWidgetName() {
        return widgetName;
    }
    public String getPackageName() {
        return packageName;
    }

    public String getSrvName() {
        return srvName;
    }

    public ComponentName getProviderName() {
        return this.providerName;
    }

    @Override
    public String toString() {
        return "SmartWidget(name=" + widgetName + ")";
    }

    @Override
    public void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);

        // Adds the provider, flattened to a package/class string, under the v3dWidgetProvider
        // column on top of the superclass values. providerName must still be set, so this must run
        // before unbind.
        values.put("v3dWidgetProvider", this.providerName.flattenToString());
    }

    @Override
    public void unbind() {
        super.unbind();

        // After this, getWidgetName, getPackageName and getProviderName return null.
        this.widgetName = null;
        this.packageName = null;
        this.providerName = null;
    }
}
