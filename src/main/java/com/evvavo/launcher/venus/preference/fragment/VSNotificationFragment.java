/*
 * Shows the notification visibility and style settings, stores changes in LauncherSettings, and
 * reports visibility changes to the hosting activity. onAttach requires the activity to implement
 * OnNotificationSelectedListener. onCreate loads and fills the widgets, and the shared-preference
 * listener, active between onResume and onPause, handles each change.
 */
package com.evvavo.launcher.venus.preference.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.preference.CheckBoxPreference;

import app.launcher.LauncherSettings;

public class VSNotificationFragment extends VSBaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String KEY_NOTIFICATION_SHOW_NOTIFICATION = "key_show_notify";
    private static final String KEY_NOTIFICATION_NOTIFICATION_STYLE = "key_notification_style";

    /**
     * Set in onAttach from the host activity and cleared in onDestroy; it is given the visibility
     * and the current style whenever the show checkbox changes.
     */
    private OnNotificationSelectedListener  mListener;
    
    private CheckBoxPreference              mNotificationShowPreference;
    private ListPreference                  mNotificationStylePreference;


    @Override
    public void
    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences_notification);

        initViews();
        initAllDefaultValue();
    }

    @Override
    public boolean
    onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }
    

    @Override
    public void
    onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if (key.equals(KEY_NOTIFICATION_SHOW_NOTIFICATION)) {
            
            // The style is parsed from the list's current entry value, so that value must be
            // numeric; the listener is told before the setting is stored.
            mListener.onNotificationSelected(mNotificationShowPreference.isChecked(), 
                                             Integer.valueOf(mNotificationStylePreference.getValue()));
            
            LauncherSettings.setNotificationShowEnable(mNotificationShowPreference.isChecked());
            
        } else if (key.equals(KEY_NOTIFICATION_NOTIFICATION_STYLE)) {
            
            // The summary is updated to the selected entry's label before the parsed value is
            // stored.
            mNotificationStylePreference.setSummary(mNotificationStylePreference.getEntry());     
            
            LauncherSettings.setNotificationStyle(Integer.parseInt(mNotificationStylePreference.getValue()));
        }
     }
    
    @Override
    public void
    onPause() {
        super.onPause();
        
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void
    onResume() {
        super.onResume();
        
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
    
    @Override
    public void
    onAttach(Activity activity) {
        super.onAttach(activity);
        
        try {            
            // A host that does not implement the listener interface makes attach fail with a
            // ClassCastException naming the activity.
            mListener = (OnNotificationSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + "must implement OnArticleSelectedListener");
        }
     }
    
    @Override
    public void
    onDestroy() {
        super.onDestroy();

        mListener = null;
        mNotificationShowPreference   = null;
        mNotificationStylePreference  = null;
    }
    
    public interface
    OnNotificationSelectedListener {
        /**
         * visible is the checkbox state and style is the numeric value of the selected style
         * entry.
         */
        public void onNotificationSelected(boolean visible, int style);
    }
    
    
    /////////////////////////////////////////////////////////////////////////
    // private methods
    /////////////////////////////////////////////////////////////////////////

    @SuppressLint("Recycle")
    private void
    initAllDefaultValue() {

        boolean enable = LauncherSettings.isNotificationShowEnable();        
        if (null != mNotificationShowPreference)
            mNotificationShowPreference.setChecked(enable);

        int style = LauncherSettings.getNotificationStyle();
        if (null != mNotificationStylePreference) {
            // Loading treats the stored style as a position in the entry list, while saving stores
            // the parsed entry value, so the list's values must equal their positions for the two
            // to agree.
            mNotificationStylePreference.setValueIndex(style);
            mNotificationStylePreference.setSummary(mNotificationStylePreference.getEntry());
        }
    }

    private void
    initViews() {

        mNotificationShowPreference    = (CheckBoxPreference) findPreference(KEY_NOTIFICATION_SHOW_NOTIFICATION);
        mNotificationStylePreference   = (ListPreference) findPreference(KEY_NOTIFICATION_NOTIFICATION_STYLE);
    }    
}
