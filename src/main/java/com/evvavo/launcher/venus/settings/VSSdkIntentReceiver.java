/*
 * Dispatches incoming broadcasts by action. The settings, layout, push and built-in-enable actions
 * post a task onto AppContext.app when it exists, boot completion starts VSLauncher, and two
 * actions are ignored. Each posted task receives this receiver, and the static handlePush and
 * refreshFrom give those tasks access to the private methods. addPushItem builds a FolderItemInfo
 * shortcut from the pushed title, intent and icon file, then places it in a free cell of the
 * current home scene's main screen.
 */
package com.evvavo.launcher.venus.settings;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.evvavo.launcher.venus.VSLauncher;

import app.launcher.AppContext;
import app.launcher.AppContextHolder;
import app.launcher.FolderItemInfo;
import app.launcher.HomeRefreshTask;
import app.launcher.HomeScene;
import app.launcher.IconCache;
import app.launcher.LayoutReporter;
import app.launcher.LoadCallback;
import app.launcher.SettingsSyncTask;
import app.launcher.ShortcutIntentTask;
import app.launcher.UIStage;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class VSSdkIntentReceiver extends BroadcastReceiver {
	public VSSdkIntentReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("com.evvavo.sdk.GET_APP_SETTING")) {
			// When the app object is null, the request is dropped without any reply or retry.
			if (AppContext.app != null) {
				AppContext.app.postRunnable(new SettingsSyncTask(this, context));
			}
		}else if (action.equals("com.evvavo.sdk.GET_WORKSPACE_LAYOUT")) {
			if (AppContext.app != null) {
				AppContext.app.postRunnable(new LayoutReporter(this, context));
			} 		
		}else if (action.equals("com.evvavo.sdk.PUSH_RECEIVED")) {
		    // Extras are read here on the receiving thread and handed to ShortcutIntentTask; any
		    // extra that is absent arrives as null.
		    String table = intent.getStringExtra("table");
		    String id = intent.getStringExtra("_id");
		    String type = intent.getStringExtra("type");
		    String packageName = intent.getStringExtra("packageName");
		    String cm = intent.getStringExtra("cpType");
		    String title = intent.getStringExtra("title");
		    final String iconPath = intent.getStringExtra("iconPath");		 
			if (AppContext.app != null) {
				AppContext.app.postRunnable(new ShortcutIntentTask(this,type,cm,packageName,table,id,context, title, iconPath));
			} 
		}else if("com.smartshown.defaultlauncher".equals(action)){

		}else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			Intent launcher = new Intent(context,VSLauncher.class);
			// A receiver context is not an activity, so starting an activity from it requires
			// FLAG_ACTIVITY_NEW_TASK; without the flag, Android throws.
			launcher.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launcher);
		}else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {

		}else if ("com.evvavo.sdk.BUILDIN_ENABLE".equals(action)) {
			if (AppContext.app != null) {
				AppContext.app.postRunnable(new HomeRefreshTask(this));
			} 
		}
	}
	
	  /**
	   * Static entry points that let the posted tasks call this receiver's private methods.
	   */
	  public static void handlePush(VSSdkIntentReceiver receiver, Context context, Intent intent, String title, String iconPath)
	  {
	    receiver.addPushItem(context, intent, title, iconPath);
	  }

	  public static void refreshFrom( VSSdkIntentReceiver receiver, Context context)
	  {
	    receiver.refresh(context);
	  }
	  
	  private void refresh(Context context)
	  {
	  }
	  
	  private void addPushItem(Context context, Intent intent, String title, String iconPath)
	  {
			// The held context is cast to VSLauncher, so this method only works while that context
			// is the launcher activity.
			VSLauncher homeactivity = (VSLauncher)AppContext.contextHolder.getContext();
			IconCache cache = AppContextHolder.getInstance().getIconCache();
			LoadCallback loadcallback = LoadCallback.getInstance();
			FolderItemInfo folderiteminfo = new FolderItemInfo();
			// decodeFile returns null for a missing or undecodable path, and the icon cache then
			// receives a null bitmap.
			Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
			folderiteminfo.setIconPixmap(cache.getShortcutIcon(title, intent, bitmap, null));
			folderiteminfo.title = title;
			folderiteminfo.intent = intent;
			folderiteminfo.itemType = 1;
			// The decoded bitmap is recycled as soon as the icon cache has built the shortcut
			// icon, so its pixels are freed right away and it must not be used after this point.
			if (bitmap != null) {
				bitmap.recycle();
			}
			// The item's icon is loaded before the item is placed on the main screen.
			homeactivity.loadItemIcon(folderiteminfo, loadcallback);
			((HomeScene) UIStage.getInstance().getCurrentScene()).getMainScreen().addShortcutToFreeCell(folderiteminfo);
	  }
}
