/*
 * Finds widgets published by installed activities that answer a custom widget action, converts
 * their pixel sizes into home-screen cell spans, and hands out per-component resource helpers and
 * widget service objects. Both are cached in static maps keyed by component and never removed
 * here, so an entry lasts as long as the process. Service objects are made by loading a named
 * class, either with the launcher's own class loader or, for a package signed like the launcher,
 * with a dex class loader over that package's APK. Each cache is locked only around its map
 * access, so two threads missing at once may both build a value and the later put wins.
 */
package com.evvavo.launcher.framework.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import dalvik.system.BaseDexClassLoader;
import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.launcher.AppConfig;
import app.launcher.CellLayout2;

public final class HSSmartWidgetHost
{
  /**
   * Resource helpers per widget component, filled lazily by getWidgetAsserts.
   */
  private static final HashMap<ComponentName, HSSmartWidgetAsserts> assertsCache = new HashMap<ComponentName, HSSmartWidgetAsserts>();
  /**
   * Service objects per widget component; only successful loads are stored.
   */
  private static final HashMap<ComponentName, HSSmartWidgetService> serviceCache = new HashMap<ComponentName, HSSmartWidgetService>();
  
  public static int[] getMaxSpanForWidget(Context context, int defaultSpanX, int defaultSpanY, HSSmartWidgetInfo info, int cellWidth, int cellHeight, int widthGap, int heightGap)
  {
    int maxWidth = info.getMaxWidth();
    int maxHeight = info.getMaxHeight();
    // Both axes are computed from the maximum size first, then each axis with no limit is
    // overwritten.
    int[] span = getSpanForWidget(context, maxWidth, maxHeight, cellWidth, cellHeight, widthGap, heightGap);
    // A zero maximum means no limit, so the given span is used
    if (maxWidth == 0) {
      span[0] = defaultSpanX;
    }
    if (maxHeight == 0) {
      span[1] = defaultSpanY;
    }
    return span;
  }
  
  public static int[] getMinSpanForWidget(Context context, HSSmartWidgetInfo info, int cellWidth, int cellHeight, int widthGap, int heightGap)
  {
    return getSpanForWidget(context, info.getMinWidth(), info.getMinHeight(), cellWidth, cellHeight, widthGap, heightGap);
  }
  
  public static int[] getSpanForWidget(Context context, int width, int height, int cellWidth, int cellHeight, int widthGap, int heightGap)
  {
    // Pad the size by 6dp on each side before converting it to cells
    int padding = (int)(context.getResources().getDisplayMetrics().density * 6.0F);
    // For example, at density 2.0 the padding is 12, so a 100 by 50 widget is passed on as 124 by
    // 74 pixels.
    return CellLayout2.rectToCell(width + padding * 2, height + padding * 2, cellWidth, cellHeight, widthGap, heightGap, null);
  }
  
  public static int[] getSpanForWidget(Context context, HSSmartWidgetInfo info, int cellWidth, int cellHeight, int widthGap, int heightGap)
  {
    return getSpanForWidget(context, info.getPrefWidth(), info.getPrefHeight(), cellWidth, cellHeight, widthGap, heightGap);
  }
  
  public static ArrayList<HSSmartWidgetInfo> getInstalledWidgets(Context context)
  {
    AppConfig config = AppConfig.getInstance();
    // The four cell metrics must be stored as Integer values; a missing key makes intValue fail.
    int cellWidth = ((Integer)config.get("home_cell_width")).intValue();
    int cellHeight = ((Integer)config.get("home_cell_height")).intValue();
    int widthGap = ((Integer)config.get("home_cell_gap_width")).intValue();
    int heightGap = ((Integer)config.get("home_cell_gap_height")).intValue();
    Intent intent = new Intent("evvavo.intent.action.WIDGETS");
    intent.addCategory("android.intent.category.DEFAULT");
    String ownPackageName = context.getPackageName();
    List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
    HashMap<String, HSSmartWidgetInfo> widgetsByName = new HashMap<String, HSSmartWidgetInfo>();
    for (ResolveInfo resolveInfo : resolveInfos)
    {
      // Entries are keyed by activity class name only, so widgets from different packages can
      // collide.
      String activityName = resolveInfo.activityInfo.name;
      // On a duplicate activity name, an entry from another package replaces ours
      if (widgetsByName.containsKey(activityName))
      {
        // A later entry from any other package replaces whatever is stored, even another foreign
        // one; only a later entry from the launcher's own package is dropped.
        if (resolveInfo.activityInfo.packageName.equals(ownPackageName)) {
          continue;
        }
        widgetsByName.remove(activityName);
      }
      HSSmartWidgetInfo info = new HSSmartWidgetInfo(context, resolveInfo);
      // The span comes from the preferred size and the minimum span from the minimum size, each
      // padded and converted the same way.
      int[] span = getSpanForWidget(context, info, cellWidth, cellHeight, widthGap, heightGap);
      int[] minSpan = getMinSpanForWidget(context, info, cellWidth, cellHeight, widthGap, heightGap);
      info.spanX = span[0];
      info.spanY = span[1];
      info.minSpanX = minSpan[0];
      info.minSpanY = minSpan[1];
      widgetsByName.put(activityName, info);
    }
    // The list order follows the HashMap and is not stable.
    return new ArrayList<HSSmartWidgetInfo>(widgetsByName.values());
  }
  
  public static HSSmartWidgetAsserts getWidgetAsserts(Context context, PackageManager packageManager, ComponentName component)
  {
    HSSmartWidgetAsserts asserts;
    synchronized (assertsCache)
    {
      asserts = assertsCache.get(component);
    }
    // Creation happens outside the lock, so a concurrent caller may create a second helper for the
    // same component.
    if (asserts == null)
    {
      asserts = new HSSmartWidgetAsserts(packageManager, component.getPackageName());
      synchronized (assertsCache)
      {
        assertsCache.put(component, asserts);
      }
    }
    return asserts;
  }
  
  public static HSSmartWidgetService getWidgetService(Context context, PackageManager packageManager, ComponentName component, String serviceClassName)
  {
    HSSmartWidgetService service;
    synchronized (serviceCache)
    {
      service = serviceCache.get(component);
    }
    if (service == null)
    {
      String packageName = component.getPackageName();
      ClassLoader classLoader = null;
      try
      {
        // The launcher's own widgets are in its own code; another package signed like the launcher has its widgets loaded from its APK
        if (packageName.equals(context.getPackageName())) {
          classLoader = context.getClassLoader();
        } else if (packageManager.checkSignatures(context.getPackageName(), packageName) == PackageManager.SIGNATURE_MATCH) {
          String sourceDir = packageManager.getApplicationInfo(packageName, 0).sourceDir;
          // The mode 0 private directory holds the optimized dex output for the loaded APK.
          File dexCacheDir = context.getDir("ue.dexcache", 0);
          ClassLoader parentLoader = context.getClassLoader();
          // From API 14 BaseDexClassLoader is used directly with a File; older releases use
          // DexClassLoader with a path string.
          if (Build.VERSION.SDK_INT >= 14) {
            classLoader = new BaseDexClassLoader(sourceDir, dexCacheDir, null, parentLoader);
          } else {
            classLoader = new DexClassLoader(sourceDir, dexCacheDir.getAbsolutePath(), null, parentLoader);
          }
        }
      }
      catch (PackageManager.NameNotFoundException e) {}
      if (classLoader != null && serviceClassName != null)
      {
        String className = serviceClassName.trim();
        if (className.length() > 0)
        {
          try
          {
            // The class needs a public no-argument constructor; a class not implementing
            // HSSmartWidgetService raises ClassCastException, which is not caught here.
            service = (HSSmartWidgetService)classLoader.loadClass(className).newInstance();
          }
          catch (ClassNotFoundException e)
          {
            e.printStackTrace();
          }
          catch (InstantiationException e)
          {
            e.printStackTrace();
          }
          catch (IllegalAccessException e)
          {
            e.printStackTrace();
          }
        }
      }
      // Failed loads are not cached, so the next call for the same component tries again.
      if (service != null)
      {
        synchronized (serviceCache)
        {
          serviceCache.put(component, service);
        }
      }
    }
    return service;
  }
}
