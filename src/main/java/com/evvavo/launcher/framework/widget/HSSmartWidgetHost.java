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
  private static final HashMap<ComponentName, HSSmartWidgetAsserts> assertsCache = new HashMap<ComponentName, HSSmartWidgetAsserts>();
  private static final HashMap<ComponentName, HSSmartWidgetService> serviceCache = new HashMap<ComponentName, HSSmartWidgetService>();
  
  public static int[] getMaxSpanForWidget(Context context, int defaultSpanX, int defaultSpanY, HSSmartWidgetInfo info, int cellWidth, int cellHeight, int widthGap, int heightGap)
  {
    int maxWidth = info.getMaxWidth();
    int maxHeight = info.getMaxHeight();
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
    return CellLayout2.rectToCell(width + padding * 2, height + padding * 2, cellWidth, cellHeight, widthGap, heightGap, null);
  }
  
  public static int[] getSpanForWidget(Context context, HSSmartWidgetInfo info, int cellWidth, int cellHeight, int widthGap, int heightGap)
  {
    return getSpanForWidget(context, info.getPrefWidth(), info.getPrefHeight(), cellWidth, cellHeight, widthGap, heightGap);
  }
  
  public static ArrayList<HSSmartWidgetInfo> getInstalledWidgets(Context context)
  {
    AppConfig config = AppConfig.getInstance();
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
      String activityName = resolveInfo.activityInfo.name;
      // On a duplicate activity name, an entry from another package replaces ours
      if (widgetsByName.containsKey(activityName))
      {
        if (resolveInfo.activityInfo.packageName.equals(ownPackageName)) {
          continue;
        }
        widgetsByName.remove(activityName);
      }
      HSSmartWidgetInfo info = new HSSmartWidgetInfo(context, resolveInfo);
      int[] span = getSpanForWidget(context, info, cellWidth, cellHeight, widthGap, heightGap);
      int[] minSpan = getMinSpanForWidget(context, info, cellWidth, cellHeight, widthGap, heightGap);
      info.spanX = span[0];
      info.spanY = span[1];
      info.minSpanX = minSpan[0];
      info.minSpanY = minSpan[1];
      widgetsByName.put(activityName, info);
    }
    return new ArrayList<HSSmartWidgetInfo>(widgetsByName.values());
  }
  
  public static HSSmartWidgetAsserts getWidgetAsserts(Context paramContext, PackageManager paramPackageManager, ComponentName paramComponentName)
  {
    HSSmartWidgetAsserts localHSSmartWidgetAsserts;
    synchronized (assertsCache)
    {
      localHSSmartWidgetAsserts = assertsCache.get(paramComponentName);
    }
    if (localHSSmartWidgetAsserts == null)
    {
      localHSSmartWidgetAsserts = new HSSmartWidgetAsserts(paramPackageManager, paramComponentName.getPackageName());
      synchronized (assertsCache)
      {
        assertsCache.put(paramComponentName, localHSSmartWidgetAsserts);
      }
    }
    return localHSSmartWidgetAsserts;
  }
  
  public static HSSmartWidgetService getWidgetService(Context paramContext, PackageManager paramPackageManager, ComponentName paramComponentName, String paramString)
  {
    HSSmartWidgetService localHSSmartWidgetService;
    synchronized (serviceCache)
    {
      localHSSmartWidgetService = serviceCache.get(paramComponentName);
    }
    if (localHSSmartWidgetService == null)
    {
      String localPackageName = paramComponentName.getPackageName();
      ClassLoader localClassLoader = null;
      try
      {
        // The launcher's own widgets are in its own code; another package signed like the launcher has its widgets loaded from its APK
        if (localPackageName.equals(paramContext.getPackageName())) {
          localClassLoader = paramContext.getClassLoader();
        } else if (paramPackageManager.checkSignatures(paramContext.getPackageName(), localPackageName) == PackageManager.SIGNATURE_MATCH) {
          String str = paramPackageManager.getApplicationInfo(localPackageName, 0).sourceDir;
          File localFile = paramContext.getDir("ue.dexcache", 0);
          ClassLoader localParentLoader = paramContext.getClassLoader();
          if (Build.VERSION.SDK_INT >= 14) {
            localClassLoader = new BaseDexClassLoader(str, localFile, null, localParentLoader);
          } else {
            localClassLoader = new DexClassLoader(str, localFile.getAbsolutePath(), null, localParentLoader);
          }
        }
      }
      catch (PackageManager.NameNotFoundException localNameNotFoundException) {}
      if (localClassLoader != null && paramString != null)
      {
        String localClassName = paramString.trim();
        if (localClassName.length() > 0)
        {
          try
          {
            localHSSmartWidgetService = (HSSmartWidgetService)localClassLoader.loadClass(localClassName).newInstance();
          }
          catch (ClassNotFoundException localClassNotFoundException)
          {
            localClassNotFoundException.printStackTrace();
          }
          catch (InstantiationException localInstantiationException)
          {
            localInstantiationException.printStackTrace();
          }
          catch (IllegalAccessException localIllegalAccessException)
          {
            localIllegalAccessException.printStackTrace();
          }
        }
      }
      if (localHSSmartWidgetService != null)
      {
        synchronized (serviceCache)
        {
          serviceCache.put(paramComponentName, localHSSmartWidgetService);
        }
      }
    }
    return localHSSmartWidgetService;
  }
}
