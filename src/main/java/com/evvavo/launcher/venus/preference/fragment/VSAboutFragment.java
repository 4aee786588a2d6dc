/*
 * Shows the launcher's About preference screen and reacts to taps on its entries. onCreate stores
 * the host activity as the context and loads the screen from an XML resource.
 * onPreferenceTreeClick compares the tapped entry's key with the key constants and acts on it: it
 * checks for an update, opens the store listing, opens a share chooser, starts the feedback screen
 * or shows a permissions dialog. The click handlers use the stored context, so they only work once
 * onCreate has run.
 */
package com.evvavo.launcher.venus.preference.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.VSLauncher;
import com.evvavo.launcher.venus.shortcut.VSFeedbackActivity;
import com.evvavo.sdk.UpdateChecker;
import com.evvavo.sdk.util.AppInfo;

import app.launcher.AppContext;
import app.launcher.LauncherUtils;

public class VSAboutFragment extends VSBaseFragment {
	/**
	 * Each key must match the android:key of an entry in preferences_about, or taps on that entry
	 * do nothing here.
	 */
	private static final String KEY_PREF_VERSION = "key_pref_version";
	private static final String KEY_PREF_CHECK = "key_pref_check";
	private static final String KEY_PREF_STORE = "key_pref_store";
	private static final String KEY_PREF_SHARE = "key_pref_share";
	private static final String KEY_PREF_FEEDBACK = "key_pref_feedback";
	private static final String KEY_PREF_PERMISSION = "key_pref_permission";
	
	private Context context;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The click handlers use this context for toasts, dialogs and package lookups.
		context = getActivity();
		addPreferencesFromResource(R.xml.preferences_about);
	}

	@Override
	@SuppressLint("InflateParams")
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		String key = preference.getKey();
		if (key.equals(KEY_PREF_VERSION)) {
			// No action for the version entry
		}else if(key.equals(KEY_PREF_CHECK)){
			UpdateChecker.getInstance(context).checkUpdate(true);
		}else if (key.equals(KEY_PREF_STORE)) {
			try {
				// 已经安装才能启动成功
			    Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
			    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			    // The store is opened in its own task rather than on top of the settings stack.
			    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			    startActivity(intent);
			}catch (ActivityNotFoundException anfe) {
				// This branch is reached when no installed app handles the market scheme; the
				// toast reuses the share-failure message.
				Toast.makeText(context, R.string.setting_about_share_fail, Toast.LENGTH_SHORT).show();
			}
		}else if (key.equals(KEY_PREF_SHARE)) {
			Share();
		}else if (key.equals(KEY_PREF_FEEDBACK)) {
			
			// The feedback screen is started from the context held by AppContext, not from this
			// fragment, and the cast requires that context to be a VSLauncher.
			VSLauncher activity = (VSLauncher) AppContext.contextHolder.getContext();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // An explicit component inside the app's own package is used, so no intent resolution
            // is involved.
            intent.setComponent(new ComponentName(activity.getPackageName(), VSFeedbackActivity.class.getName()));
            LauncherUtils.startActivitySafely(activity, intent, 0);
		}else if (key.equals(KEY_PREF_PERMISSION)) {
			// The permissions dialog shows a layout inflated with no parent, and its OK button has
			// no listener, so tapping it only closes the dialog.
			new AlertDialog.Builder(context)
			.setIcon(android.R.drawable.ic_dialog_info)
			.setTitle(R.string.permission_title)
			.setView(LayoutInflater.from(context).inflate(R.layout.about_permission, null))
			.setPositiveButton(android.R.string.ok, null)
			.create().show();
		}
		// Every branch, handled or not, ends here and returns the superclass result.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	private void FeedBack(){
		Intent intent = new Intent(Intent.ACTION_SEND);
	 	intent.setType("plain/text");
	 	
	 	String email []={"support@mail.example"};
	 	String subject=getString(R.string.feedback_title,AppInfo.getVersionName(context));
		   
	 	//open system info
	 	TelephonyManager tm=(TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
	 	String app_version="\n App Version: "+AppInfo.getVersionName(context);
	 	String deviceID="\n Device Id: "+tm.getDeviceId();
	 	String SDK_Sys_Version ="\n ROM VERSION: "+ Build.VERSION.RELEASE;
	 	String  phone_model ="\n Brand: "+Build.MODEL;
		String strTitle="---System Info---";
		String tail="\n--";
	   
		String content=strTitle+app_version+deviceID+SDK_Sys_Version+
		phone_model+tail;
		//send email
		intent.putExtra(Intent.EXTRA_EMAIL,email); 	 
		intent.putExtra(Intent.EXTRA_SUBJECT, subject); 	 
		intent.putExtra(Intent.EXTRA_TEXT, content );
		startActivity(Intent.createChooser(intent,""));
	}
	

	private void Share(){
		Resources resources = getActivity().getResources();
		String title = resources.getString(R.string.setting_about_share_title);
		String content = resources.getString(R.string.setting_about_share_content);
		// An image is attached only when external storage is mounted.
		boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()); 
		Intent intent = new Intent(Intent.ACTION_SEND)
		.setType("text/plain");
		if(sdCardExist){
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + VSBackupFile.ExternalStorageVenus + "/share.jpg"));
		}
		 
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The chooser uses the share title as its heading.
		startActivity(Intent.createChooser(intent, title));
	}
}
