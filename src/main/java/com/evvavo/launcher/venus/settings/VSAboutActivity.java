/*
 * Shows an about screen with a custom title bar, the app version and six tappable rows, each wired
 * to a listener from app.launcher that is handed this activity; tapping the title uses another
 * such listener. shareApp builds an ACTION_SEND chooser with the share title and description,
 * attaching a cached share image when external storage is mounted and that file exists. shareApp
 * is private, so other classes that hold the activity reach it through the static shareAppFor.
 */
package com.evvavo.launcher.venus.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvavo.launcher.venus.R;

import java.io.File;

import app.launcher.AboutClickListener;
import app.launcher.AboutClickListener2;
import app.launcher.AboutFinishListener;
import app.launcher.AboutPermissionListener;
import app.launcher.AppContext;
import app.launcher.FeedbackClickListener;
import app.launcher.LauncherStatus;
import app.launcher.LauncherUtils;
import app.launcher.ShareAppClickListener;
import app.launcher.WebsiteClickListener;

public class VSAboutActivity extends Activity {

	private TextView versionView;

	private RelativeLayout websiteItem;
	private RelativeLayout updateItem;
	private RelativeLayout rateItem;
	private RelativeLayout shareItem;
	private RelativeLayout feedbackItem;
	private RelativeLayout privacyItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is added, so this comes before
		// super.onCreate and setContentView; Android throws if it is requested later.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference_about);
		// Runs after setContentView because the custom title layout and its title view only exist
		// once the content has been set.
		setupTitleBar();

		versionView = (TextView) findViewById(R.id.settings_version);
		// The version name gets a "v" prefix, so a version name of 1.2 is shown as v1.2.
		versionView.setText("v" + LauncherStatus.getAppVersionName(getBaseContext()));

		websiteItem = (RelativeLayout) findViewById(R.id.settings_website);
		updateItem = (RelativeLayout) findViewById(R.id.settings_update);
		rateItem = (RelativeLayout) findViewById(R.id.settings_rate);
		shareItem = (RelativeLayout) findViewById(R.id.settings_share);
		feedbackItem = (RelativeLayout) findViewById(R.id.settings_feedback);
		privacyItem = (RelativeLayout) findViewById(R.id.settings_privacy);

		// Each listener receives this activity; what a tap actually does is decided inside those
		// listener classes.
		websiteItem.setOnClickListener(new WebsiteClickListener(this));
		updateItem.setOnClickListener(new AboutClickListener(this));
		rateItem.setOnClickListener(new ShareAppClickListener(this));
		shareItem.setOnClickListener(new AboutClickListener2(this));
		feedbackItem.setOnClickListener(new FeedbackClickListener(this));
		privacyItem.setOnClickListener(new AboutPermissionListener(this));
	}

	private void setupTitleBar() {
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.template_custom_title);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(getResources().getString(R.string.setting_about));
		title.setOnClickListener(new AboutFinishListener(this));
	}

	/**
	 * Static bridge that lets classes outside this one trigger the private shareApp on a given
	 * instance.
	 */
	public static void shareAppFor(VSAboutActivity activity) {
		activity.shareApp();
	}
	  
	  
	  private void shareApp()
	  {
		    String text = getBaseContext().getResources().getString(R.string.setting_about_share_title);
		    String des = getBaseContext().getResources().getString(R.string.setting_about_share_content);
		    // "mounted" is the value of Environment.MEDIA_MOUNTED, so the image path is only built
		    // when external storage is available.
		    boolean isSDCARDMounted = "mounted".equals(Environment.getExternalStorageState());
		    StringBuilder pathBuilder = new StringBuilder();
		    if (isSDCARDMounted) {
		        // The path comes from the cache directory of the context held by AppContext, not
		        // this activity; a cache dir of /x/cache gives /x/cache/files/share.jpg.
		        Context launcher = (Context)AppContext.contextHolder.getContext();
		        pathBuilder.append(LauncherUtils.getCacheDirectory(launcher) + File.separator + "files" + "/share.jpg");
		    }
		    // The path is empty only when storage is not mounted, and in that case nothing is
		    // shared at all, not even the text.
		    if (pathBuilder.toString().isEmpty()) {
		        return;
		    }
		    File file = new File(pathBuilder.toString());
		    Intent intent = new Intent("android.intent.action.SEND");
		    intent.putExtra("android.intent.extra.SUBJECT", text);
		    intent.putExtra("android.intent.extra.TEXT", des);
		    // The same description goes under several extra keys so that receivers reading
		    // non-standard keys still get the text.
		    intent.putExtra("sms_body", des);
		    intent.putExtra("desc", des);
		    intent.putExtra("Kdescription", des);
		    // If the image file is missing, this falls back to a text-only share with no stream
		    // attached.
		    if ((file == null) || (!file.exists()))
		    {
		        intent.setType("text/plain");
		    }
		    else
		    {
		        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
		        if (getPackageName().contains("mail")) {
		            intent.setType("application/octet-stream");
		        } else if ((getPackageName().contains("kaixin")) || (getPackageName().contains("com.qihoo360.contacts")))
		        {
		            intent.setType("text/plain");
		        }
		        else
		        {
		            intent.setType("image/*");
		        }
		    }
		    // The chooser uses the share title as its heading.
		    startActivity(Intent.createChooser(intent, text));
	  }
}
