/*
 * Sets up process-wide launcher state when the application starts. Native libraries load when the
 * class loads, then onCreate runs initialize, which records the package version code, installs the
 * context holder and asset file resolver, and sizes screen resources. Next, initialize pushes the
 * configured icon size, home grid and hotseat count into LauncherUtils and HSModel and installs a
 * crash handler. onTerminate releases the context holder.
 */
package com.evvavo.launcher.framework;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

import app.launcher.AppConfig;
import app.launcher.AppContext;
import app.launcher.AppContextHolder;
import app.launcher.AssetFileResolver;
import app.launcher.CrashHandler;
import com.badlogic.gdx.files.FileHandle;
import app.launcher.LauncherUtils;
import com.badlogic.gdx.utils.GdxNativesLoader;
import app.launcher.ScreenSize;

public class HSApplication extends Application
{
	/**
	 * Stays at its default 0 if the package lookup below fails.
	 */
	private static int versionCode;
	
	static
	{		
		// Runs once when the class is loaded, before onCreate.
		GdxNativesLoader.load();
	}
	
	public static int getVersionCode()
	{
		return versionCode;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		initialize();
	}

	@Override
	public void onTerminate()
	{
		release();
		super.onTerminate();
	}
	
	protected void initialize()
	{
		try
		{
			// On NameNotFoundException the stack trace is printed and startup continues with
			// versionCode left unchanged.
			versionCode  = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} 
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		
        AppContextHolder.init(this);
        // Must be set before initDefaults, because resolveWorkspaceName looks up workspace files
        // through AppContext.files.
        AppContext.files = new AssetFileResolver(getAssets(), getFilesDir().getAbsolutePath());
        
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		
        ScreenSize.updateResources(width, height);
        // Runs before the config reads below, which unbox the cell sizes and gaps that this call
        // stores on first run; a missing value would throw on the Integer cast.
        this.initDefaults(width, height, getResources().getDisplayMetrics().density);
        
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		int dpi = am.getLauncherLargeIconDensity();
		
		// 应用配置
		AppConfig config = AppConfig.getInstance();
        int iconSize = (Integer) config.get("icon_size");
        LauncherUtils.setIconSize(iconSize, dpi);
        int homeNumX = (Integer) config.get("home_cell_num_x");
        int homeNumY = (Integer) config.get("home_cell_num_y");
        int homeWidth = (Integer) config.get("home_cell_width");
        int homeHeight = (Integer) config.get("home_cell_height");
        int homeGapX = (Integer) config.get("home_cell_gap_width");
        int homeGapY = (Integer) config.get("home_cell_gap_height");
        HSModel.setCellLayout(homeNumX, homeNumY, homeWidth, homeHeight, homeGapX, homeGapY);
        int hotseatCellNum = (Integer) config.get("home_hotseat_cell_num");
        HSModel.setHotseatCellNum(hotseatCellNum);
        
		new AppContextHolder();
		// 注册系统错误捕获接口
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}
	
	protected void release()
	{
        AppContextHolder.release();
	}
	
	protected void initDefaults(int screenWidth, int screenHeight, float density)
	{
        AppConfig config = AppConfig.getInstance();
        // create_state starts as true, so the block runs while the stored flag is true; the flag
        // is written as false before any other default is computed.
        boolean create_state = (Boolean) config.getOrDefault("create_state", true);
        if(create_state)
        {
        	  config.put("create_state", false);
            // Resolve Workspace Name
            this.resolveWorkspaceName(config);
            // Application Drawer Enable Default
            config.getOrDefault("drawer_enable", false);
            // Global Icon Size Default
            config.getOrDefault("icon_size", (int)(48*density));
            // Global Widget Preview Size Default
            config.getOrDefault("widget_preview_width", (int)(96*density));
            config.getOrDefault("widget_preview_height", (int)(96*density));
            // Home Layout Size Default
            int statusbarHeight = LauncherUtils.getStatusBarHeight(this);
            int indicatorHeight = (Integer) config.getOrDefault("home_indicator_height", 0);
            int hotseatHeight = (Integer) config.getOrDefault("home_hotseat_height", 0);
            int pageTopMargin = (Integer) config.getOrDefault("home_page_top_margin", (int)(6*density));
            int pageWidth = (Integer) config.getOrDefault("home_page_width", screenWidth);
            // Example: a 1080x1920 screen with a 72 px status bar at density 3 gives a top margin
            // of 18 and a page height of 1920-72-0-0-18 = 1830.
            int pageHeight = (Integer) config.getOrDefault("home_page_height", screenHeight-statusbarHeight-indicatorHeight-hotseatHeight-pageTopMargin);
            int pageLeftMargin = 0;
            int pageRightMargin = 0;
            int metaLayoutWidth = pageWidth - pageLeftMargin - pageRightMargin;
            int cellNumX = (Integer) config.getOrDefault("home_cell_num_x", 4);
            int cellNumY = (Integer) config.getOrDefault("home_cell_num_y", 4);
            // Cells are square and must fit both directions: 1080/4 = 270 across and 1830/4 = 457
            // down, so 270 is chosen for width and height.
            int homeCellWidth = Math.min(metaLayoutWidth/cellNumX, pageHeight/cellNumY);
            int homeCellHeight = homeCellWidth;
            config.put("home_cell_width", homeCellWidth);
            config.put("home_cell_height", homeCellHeight);
            int[] padding = LauncherUtils.computeWidgetGaps(metaLayoutWidth, pageHeight, cellNumX, cellNumY, homeCellWidth, homeCellHeight);
            // A null result from computeWidgetGaps is treated as zero gaps and zero padding.
            if(padding == null) padding = new int[2];
            // Page padding is half of the cell gap in each direction.
            config.put("home_page_hor_padding", padding[0]/2);
            config.put("home_page_ver_padding", padding[1]/2);
            config.put("home_cell_gap_width", padding[0]);
            config.put("home_cell_gap_height", padding[1]);
            
            // Home Page Current、Default And Hotseat
            int pageCurr = 2;
            config.getOrDefault("home_page_curr", pageCurr);
            config.getOrDefault("home_page_default", pageCurr);
            if((Boolean)config.get("drawer_enable"))
            	config.getOrDefault("home_hotseat_cell_num", 5);
            else
            	config.getOrDefault("home_hotseat_cell_num", 4);
        }
	}
	
	protected void resolveWorkspaceName(AppConfig config)
	{
		// Spaces are removed and the name is lowercased with the default locale to match the asset
		// file name.
		String workspaceName = "workspace_"+new String(Build.MODEL).replaceAll(" ", "").toLowerCase(Locale.getDefault());
		FileHandle workspce = AppContext.files.internal("data/res/xml/"+workspaceName+".xml");
		// Falls back from the model-named file to the manufacturer-named file, then to the plain
		// workspace name.
		if(workspce == null || !workspce.exists())
		{
			workspaceName = "workspace_"+new String(Build.MANUFACTURER).replaceAll(" ", "").toLowerCase(Locale.getDefault());
			workspce = AppContext.files.internal("data/res/xml/"+workspaceName+".xml");
			if(workspce == null || !workspce.exists())
				workspaceName = "workspace";
		}
		config.put("workspace_name", workspaceName);
	}
}
