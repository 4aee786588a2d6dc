/*
 * Builds the main settings list from preferences_headers. On resume it inserts a synthesized "not
 * set as default" header at the top when the launcher is not the default, and removes it when it
 * is. A tap on row 0 while not default records main_scene.show_retry and starts the set-default
 * flow, the last row goes to LauncherUtils and the second-to-last row opens VSAboutActivity. The
 * window is fullscreen while the drawer setting is on, and that flag is cleared on destroy.
 */
package com.evvavo.launcher.venus.settings;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.VSLauncher;
import com.evvavo.launcher.venus.preference.fragment.VSNotificationFragment;

import java.util.List;

import app.launcher.AppContext;
import app.launcher.DefaultLauncherHelper;
import app.launcher.LauncherSettings;
import app.launcher.LauncherStatus;
import app.launcher.LauncherUtils;
import com.badlogic.gdx.Preferences;

public class VSSettingsActivity extends VSPreferenceActivity implements VSNotificationFragment.OnNotificationSelectedListener {
	
	private PreferenceActivity.Header defaultLauncherHeader = new PreferenceActivity.Header();
	private List<PreferenceActivity.Header> headers2;
	private VSPreferenceActivity.HeaderAdapter headerAdapter;
	
    protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// The title is HTML, so the suggestion text after the main message appears in red.
		defaultLauncherHeader.title = Html.fromHtml(getString(R.string.not_set_as_default)+" <font color=red>"+getString(R.string.settings_quick_default_launcher_suggest)+"</font>");
		defaultLauncherHeader.summary = getString(R.string.not_set_as_default_summary);
		defaultLauncherHeader.iconRes = R.drawable.setting_home;
		// The fullscreen choice reads the drawer setting only once, at creation.
		if (LauncherSettings.isDrawerEnable())
			setFullscreen(true);
		else
			setFullscreen(false);
    }
	
	/**
	 * Called by PreferenceActivity during super.onCreate. The same list object is stored in
	 * headers2, which onResume later edits directly.
	 */
	public void onBuildHeaders(List<PreferenceActivity.Header> target) {
		
		loadHeadersFromResource(R.xml.preferences_headers, target);
		headers2 = target;
	    headerAdapter = new HeaderAdapter(this, headers2);
	    setListAdapter(headerAdapter);
    
	}
	
	public void onHeaderClick(PreferenceActivity.Header header, int position) {
		super.onHeaderClick(header, position);
		// Positions count the injected header, so the last row is always the final entry of the
		// list; it closes the screen after the superclass has handled the tap.
		if (position == getListView().getCount() - 1){
			finish();
			return;
		}
	}

	protected void onListItemClick(ListView listview, View view, int i, long l)
    {
		// Position 0 means the injected header only while the launcher is not default. show_retry
		// is written once, only if it is still false, and is then flushed.
		if(!LauncherStatus.isDefaultLauncher() && i == 0){
			Preferences preferenceeditor = AppContext.app.getPreferences("launcher.main_scene");
		    if(!preferenceeditor.getBoolean("main_scene.show_retry", false))
			{
			    preferenceeditor.putBoolean("main_scene.show_retry", true);
				preferenceeditor.flush();
				}
			DefaultLauncherHelper.setDefault((VSLauncher)AppContext.contextHolder.getContext(), Boolean.valueOf(true));
		}
    	// Rows are matched from the end so their meaning does not shift when the header is
    	// inserted at the top. With 8 rows, position 7 is the last item and position 6 opens the
    	// about screen.
    	if(i == listview.getCount() - 1){
    		LauncherUtils.handleLastSettingsItem((VSLauncher)AppContext.contextHolder.getContext());
		}
		else if(i == listview.getCount() - 2){
			Intent newLauncher = new Intent();
			VSLauncher launcher = (VSLauncher)AppContext.contextHolder.getContext();
			newLauncher.setComponent(new ComponentName(launcher.getPackageName(), VSAboutActivity.class.getName()));
			LauncherUtils.startActivitySafely(launcher, newLauncher, 0);
    	}   	
    	// The superclass still handles every tap, including the ones matched above.
    	super.onListItemClick(listview, view, i, l);
    }

	public boolean onOptionsItemSelected(MenuItem menuitem)
    {
		switch (menuitem.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onOptionsItemSelected(menuitem);
    }
	
	public void onNotificationSelected(boolean flag, int i) {
	}
	
	protected void onPause()
    {
		super.onPause();
    }

	protected void onResume()
    {
		super.onResume();
		// With no headers, invalidateHeaders makes the framework call onBuildHeaders again;
		// otherwise the list is edited in place and the installed adapter is told to redraw.
		if(headers2 != null && headers2.size() > 0)
		{
		    if(LauncherStatus.isDefaultLauncher())
		    {
		        if(headers2.contains(defaultLauncherHeader))
		            headers2.remove(defaultLauncherHeader);
		    } else
		    if(!headers2.contains(defaultLauncherHeader))
		        headers2.add(0, defaultLauncherHeader);
		    ((HeaderAdapter) getListAdapter()).notifyDataSetChanged();
		} else
		{
		    invalidateHeaders();
		}
    }

	protected void onStop()
{
    super.onStop();
}

	protected void onDestroy()
    {
		super.onDestroy();
	    // Clearing the list and the adapter on destroy releases the headers they hold.
	    if(headers2 != null)
	    {
	        headers2.clear();
	        headers2 = null;
	    }
	    if(headerAdapter != null)
	    {
	        headerAdapter.clear();
	        headerAdapter = null;
	    }
	    defaultLauncherHeader = null;
	    // Drops the fullscreen flags so they do not outlive this screen.
	    setFullscreen(false);
}
	
	   // 0x400 is FLAG_FULLSCREEN, 512 is FLAG_LAYOUT_NO_LIMITS
	   private void setFullscreen(boolean flag)
		{
		    if(flag)
		    {
		        android.view.WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
		        // The attributes are changed and then passed back through setAttributes, because
		        // the change only takes effect once they are applied again.
		        layoutparams.flags = layoutparams.flags | 0x400;
		        getWindow().setAttributes(layoutparams);
		        getWindow().addFlags(512);
		    } else
		    {
		        android.view.WindowManager.LayoutParams layoutparams = getWindow().getAttributes();
		        // 0xfffffbff is every bit except 0x400, so only the fullscreen bit is cleared; for
		        // example, flags of 0x500 become 0x100.
		        layoutparams.flags = layoutparams.flags & 0xfffffbff;
		        getWindow().setAttributes(layoutparams);
		        getWindow().clearFlags(512);
		    }
	   }
}
