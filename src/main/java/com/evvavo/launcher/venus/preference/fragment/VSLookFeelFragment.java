/*
 * Lets the user set status bar display and transparency options and reach a theme center entry,
 * writing changes into LauncherSettings. onCreate loads and binds the preferences and fills them
 * from settings. The shared-preference listener copies changes back while the fragment is resumed.
 * A change to status bar display is acted on after detach, by posting work that dispatches a
 * loader-restart message.
 */
package com.evvavo.launcher.venus.preference.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.preference.CheckBoxPreference;

import app.launcher.AppContext;
import app.launcher.AppContextHolder;
import app.launcher.EventDispatcher2;
import app.launcher.LauncherSettings;

public class VSLookFeelFragment extends VSBaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String KEY_LOOKFEEL_DISPLAY_STATUSBAR = "key_display_statusbar_enable";
    
    private static final String KEY_LOOKFEEL_TRANSPARENT_STATUSBAR = "key_transparent_statusbar_enable";

    private static final String KEY_LOOKFELL_THEME_CENTER    = "key_theme_center";
    
    private CheckBoxPreference      mLookfeelShowStatusbarPreference;
    
    private CheckBoxPreference      mLookfeelTransparentStatusbarPreference;
    
    private Preference              mLookfeelThemeCenterPreference;
    
    /**
     * Set only by a status bar display change; the transparency setting has no flag and triggers
     * no reload.
     */
    private boolean layout_flag = false;


    @Override
    public void
    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences_lookfeel);

        initViews();
        
        initAllDefaultValue();
    }

    @Override
    public boolean
    onPreferenceTreeClick(
        final PreferenceScreen     preferenceScreen,
        final Preference           preference) {
        
        preference.equals(mLookfeelThemeCenterPreference);
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void
    onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // The listener is registered only while resumed, so checked states set during onCreate are
        // not echoed back here.
        if (key.equals(KEY_LOOKFEEL_DISPLAY_STATUSBAR)) {
            
            LauncherSettings.setDisplaySystemStatusbar(mLookfeelShowStatusbarPreference.isChecked());
            layout_flag = true;
            
        } else if (key.equals(KEY_LOOKFEEL_TRANSPARENT_STATUSBAR)) {
            
            LauncherSettings.setTransparentSystemStatusbar(mLookfeelTransparentStatusbarPreference.isChecked());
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
    }

    @Override
    public void
    onDetach() {

        // Captured now so that the posted runnable skips its work if the launcher's context was
        // replaced or cleared before it runs.
        final Context oldContext = (Context) AppContext.contextHolder.getContext();
        
        AppContext.app.postRunnable(new Runnable() {

            @Override
            public void
            run() {
                Context currentContext = (Context) AppContext.contextHolder.getContext();
                if (null == currentContext || currentContext != oldContext) return;
                
                // The restart message is dispatched only when status bar display changed and the
                // context holder reports it is ready; otherwise the flag stays set.
                if (layout_flag && AppContextHolder.getInstance().isReady()) {
                    
                    EventDispatcher2.getInstance().dispatch("hs_msg_restart_loader");

                    layout_flag = false;
                }
            }
            
        });

        super.onDetach();
    }
    
    
    /////////////////////////////////////////////////////////////////////////
    // private methods
    /////////////////////////////////////////////////////////////////////////

    private void
    initAllDefaultValue() {
 
        boolean display = LauncherSettings.isDisplaySystemStatusbar();
        if (null != mLookfeelShowStatusbarPreference) {
            
            mLookfeelShowStatusbarPreference.setChecked(display);
            
            // Display control is enabled only on API 16 (Jelly Bean) and later, and transparency
            // only on API 19 (KitKat) and later; on older devices each box keeps its stored state
            // but is disabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mLookfeelShowStatusbarPreference.setEnabled(true);
            } else mLookfeelShowStatusbarPreference.setEnabled(false);
        }
        
        boolean transparent = LauncherSettings.isTransparentSystemStatusbar();
        if (null != mLookfeelTransparentStatusbarPreference) {
            
            mLookfeelTransparentStatusbarPreference.setChecked(transparent);
            
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mLookfeelTransparentStatusbarPreference.setEnabled(true);
            } else mLookfeelTransparentStatusbarPreference.setEnabled(false);
        }
    }
    
    private void
    initViews() {

        mLookfeelShowStatusbarPreference   = (CheckBoxPreference) findPreference(KEY_LOOKFEEL_DISPLAY_STATUSBAR);
        
        mLookfeelTransparentStatusbarPreference  = (CheckBoxPreference) findPreference(KEY_LOOKFEEL_TRANSPARENT_STATUSBAR);
        
        mLookfeelThemeCenterPreference   = (Preference) findPreference(KEY_LOOKFELL_THEME_CENTER);
        
        // Both status bar checkboxes are taken off the screen right after binding; the fields
        // still hold them, so initAllDefaultValue goes on setting their state and enabling.
        PreferenceScreen screen = getPreferenceScreen();
        screen.removePreference(mLookfeelTransparentStatusbarPreference);
        screen.removePreference(mLookfeelShowStatusbarPreference);
    }
}
