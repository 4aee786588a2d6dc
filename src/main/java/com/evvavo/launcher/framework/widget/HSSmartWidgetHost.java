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
  
  public static int[] getMaxSpanForWidget(Context paramContext, int paramInt1, int paramInt2, HSSmartWidgetInfo paramHSSmartWidgetInfo, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    int i = paramHSSmartWidgetInfo.getMaxWidth();
    int j = paramHSSmartWidgetInfo.getMaxHeight();
    int[] arrayOfInt = getSpanForWidget(paramContext, i, j, paramInt3, paramInt4, paramInt5, paramInt6);
    // A zero maximum means no limit, so the given span is used
    if (i == 0) {
      arrayOfInt[0] = paramInt1;
    }
    if (j == 0) {
      arrayOfInt[1] = paramInt2;
    }
    return arrayOfInt;
  }
  
  public static int[] getMinSpanForWidget(Context paramContext, HSSmartWidgetInfo paramHSSmartWidgetInfo, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    return getSpanForWidget(paramContext, paramHSSmartWidgetInfo.getMinWidth(), paramHSSmartWidgetInfo.getMinHeight(), paramInt1, paramInt2, paramInt3, paramInt4);
  }
  
  public static int[] getSpanForWidget(Context paramContext, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6)
  {
    // Pad the size by 6dp on each side before converting it to cells
    int i = (int)(paramContext.getResources().getDisplayMetrics().density * 6.0F);
    return CellLayout2.rectToCell(paramInt1 + i * 2, paramInt2 + i * 2, paramInt3, paramInt4, paramInt5, paramInt6, null);
  }
  
  public static int[] getSpanForWidget(Context paramContext, HSSmartWidgetInfo paramHSSmartWidgetInfo, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    return getSpanForWidget(paramContext, paramHSSmartWidgetInfo.getPrefWidth(), paramHSSmartWidgetInfo.getPrefHeight(), paramInt1, paramInt2, paramInt3, paramInt4);
  }
  
  public static ArrayList<HSSmartWidgetInfo> getInstalledWidgets(Context paramContext)
  {
    AppConfig localAppConfig = AppConfig.getInstance();
    int l = ((Integer)localAppConfig.get("home_cell_width")).intValue();
    int n = ((Integer)localAppConfig.get("home_cell_height")).intValue();
    int i1 = ((Integer)localAppConfig.get("home_cell_gap_width")).intValue();
    int i2 = ((Integer)localAppConfig.get("home_cell_gap_height")).intValue();
    Intent localIntent = new Intent("evvavo.intent.action.WIDGETS");
    localIntent.addCategory("android.intent.category.DEFAULT");
    String localPackageName = paramContext.getPackageName();
    List<ResolveInfo> localList = paramContext.getPackageManager().queryIntentActivities(localIntent, 0);
    HashMap<String, HSSmartWidgetInfo> localHashMap = new HashMap<String, HSSmartWidgetInfo>();
    for (ResolveInfo localResolveInfo : localList)
    {
      String str = localResolveInfo.activityInfo.name;
      // On a duplicate activity name, an entry from another package replaces ours
      if (localHashMap.containsKey(str))
      {
        if (localResolveInfo.activityInfo.packageName.equals(localPackageName)) {
          continue;
        }
        localHashMap.remove(str);
      }
      HSSmartWidgetInfo localHSSmartWidgetInfo = new HSSmartWidgetInfo(paramContext, localResolveInfo);
      int[] arrayOfInt1 = getSpanForWidget(paramContext, localHSSmartWidgetInfo, l, n, i1, i2);
      int[] arrayOfInt2 = getMinSpanForWidget(paramContext, localHSSmartWidgetInfo, l, n, i1, i2);
      localHSSmartWidgetInfo.spanX = arrayOfInt1[0];
      localHSSmartWidgetInfo.spanY = arrayOfInt1[1];
      localHSSmartWidgetInfo.minSpanX = arrayOfInt2[0];
      localHSSmartWidgetInfo.minSpanY = arrayOfInt2[1];
      localHashMap.put(str, localHSSmartWidgetInfo);
    }
    return new ArrayList<HSSmartWidgetInfo>(localHashMap.values());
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
