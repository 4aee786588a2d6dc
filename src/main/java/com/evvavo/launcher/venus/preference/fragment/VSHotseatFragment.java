/*
 * Lets the user edit hotseat settings (visibility, page count, icons per page, label text, color
 * and shadow, looping) and applies them to the running launcher. onCreate loads the preference
 * XML, binds the widgets and fills them from LauncherSettings. While the fragment is resumed,
 * onSharedPreferenceChanged copies each changed widget back into LauncherSettings and raises one
 * of three flags. onPause applies a looping change directly and turns a layout change into a
 * persisted "create_state" entry in AppConfig. onDetach then posts work that restarts the launcher
 * activity when that entry is set, or otherwise restyles the existing hotseat labels in place.
 */
package com.evvavo.launcher.venus.preference.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.VSLauncher;
import com.evvavo.launcher.venus.preference.CheckBoxPreference;
import com.evvavo.launcher.venus.preference.ColorPicker.ColorPickerPreference;
import com.evvavo.launcher.venus.preference.NumberpickerPreference;

import java.util.ArrayList;

import app.launcher.AppConfig;
import app.launcher.AppContext;
import app.launcher.Color2;
import app.launcher.HomeScene;
import app.launcher.HotseatDropController;
import app.launcher.HotseatReflectionGroup;
import app.launcher.LauncherSettings;
import app.launcher.LauncherUtils;
import app.launcher.CellLayout2;
import app.launcher.Node;
import app.launcher.ReflectionCellView;
import app.launcher.TextLabel;
import app.launcher.UIStage;

public class VSHotseatFragment extends VSBaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String KEY_HOTSEAT_CATEGORY                  = "key_hotseat_category";
    private static final String KEY_HOTSEAT_VISIBLE_PREFERENCE        = "key_hotseat_visible";
    private static final String KEY_HOTSEAT_PAGES_PREFERENCE          = "key_hotseat_pages";
    private static final String KEY_HOTSEAT_ICONS_PREFERENCE          = "key_hotseat_icons";
    private static final String KEY_HOTSEAT_TEXT_ENABLE_PREFERENCE    = "key_hotseat_text_enable";
    private static final String KEY_HOTSEAT_INFINITE_SCROLL_PREFERENCE = "key_hotseat_infinite_scroll";
    private static final String KEY_HOTSEAT_TEXT_DOUBLE_LINE_PREFERENCE = "key_hotseat_double_line";
    private static final String KEY_HOTSEAT_TEXT_COLOR_PREFERENCE      = "key_hotseat_text_color";
    private static final String KEY_HOTSEAT_TEXT_SHADOW_PREFERENCE     = "key_hotseat_text_shadow";
    private static final String KEY_HOTSEAT_TEXT_SHADOW_STYLE_PREFERENCE = "key_hotseat_text_shadow_style";

    private CheckBoxPreference        mHotseatVisiblePreference;
    private NumberpickerPreference    mHotseatPagesPreference;
    private NumberpickerPreference  mHotseatIconsPreference;
    
    private CheckBoxPreference        mHotseatTextEnablePreference;
    private CheckBoxPreference        mHotseatInfiniteScrollPreference;
    private CheckBoxPreference        mHotseatTextDoubleLinePreference;
    private CheckBoxPreference        mHotseatTextShadowPreference;

    private ListPreference            mHotseatTextShadowStylePreference;
    private ColorPickerPreference     mHotseatTextColorPreference;
    
    /**
     * Set when visibility, page count or icon count changes; onPause turns it into the AppConfig
     * "create_state" entry that later leads to a launcher restart, then clears it.
     */
    private boolean layout_flag = false;
    /**
     * Set by any label appearance change; only the runnable posted in onDetach reads it, and it
     * restyles labels in place only when no restart happens.
     */
    private boolean textstyle_flag = false;
    /**
     * Set when looping changes; onPause pushes the new value to the live hotseat and clears it.
     */
    private boolean dock_loop_flag = false;

    @Override
    public void
    onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences_hotseat);

        // Widgets must be bound before defaults are applied, because initAllDefaultValue only
        // null-checks the fields and does not look preferences up itself.
        initViews();
        initAllDefaultValue();

        // Removal runs after defaults are set, so the visibility and double-line checkboxes are
        // still filled in even though they are then taken out of the category and can no longer be
        // toggled here.
        removeExpectedpreference();
    }

    @Override
    public boolean
    onPreferenceTreeClick(
        PreferenceScreen     preferenceScreen,
        Preference           preference) {
        
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void
    onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // The listener is registered only between onResume and onPause, so values set while
        // filling defaults in onCreate never arrive here. Each branch reads the bound widget
        // rather than sharedPreferences, writes LauncherSettings, and sets the flag that decides
        // how the change is applied: layout keys lead to a restart, text keys to an in-place
        // restyle, and looping to a direct update.
        if (key.equals(KEY_HOTSEAT_VISIBLE_PREFERENCE)) {

            LauncherSettings.setHotseatEnable(mHotseatVisiblePreference.isChecked());
            layout_flag = true;

        } else if (key.equals(KEY_HOTSEAT_PAGES_PREFERENCE)) {

            LauncherSettings.setHomeHotseatPageCount(mHotseatPagesPreference.getSelectedValue());
            layout_flag = true;

        } else if (key.equals(KEY_HOTSEAT_ICONS_PREFERENCE)) {

            LauncherSettings.setHomeHotseatCellNum(mHotseatIconsPreference.getSelectedValue());
            layout_flag = true;

        } else if (key.equals(KEY_HOTSEAT_TEXT_ENABLE_PREFERENCE)) {

            // The checkbox is stored inverted, so checked means labels are off; this matches the
            // negation used when the box is filled in initAllDefaultValue.
            LauncherSettings.setHomeHotseatTextEnable(!mHotseatTextEnablePreference.isChecked());
            textstyle_flag = true;

        } else if (key.equals(KEY_HOTSEAT_INFINITE_SCROLL_PREFERENCE)) {
            LauncherSettings.setHomeHotseatTransLoopback(mHotseatInfiniteScrollPreference.isChecked());
            dock_loop_flag = true;
        } else if (key.equals(KEY_HOTSEAT_TEXT_DOUBLE_LINE_PREFERENCE)) {
            LauncherSettings.setHomeHotseatDoubleLine(mHotseatTextDoubleLinePreference.isChecked());
            textstyle_flag = true;
        } else if (key.equals(KEY_HOTSEAT_TEXT_SHADOW_PREFERENCE)) {
            LauncherSettings.setHomeHotseatIconShadowEnable(mHotseatTextShadowPreference.isChecked());
            textstyle_flag = true;
        } else if (key.equals(KEY_HOTSEAT_TEXT_SHADOW_STYLE_PREFERENCE)) {
            // The summary is set to the chosen entry's label so the screen shows the new choice at
            // once.
            mHotseatTextShadowStylePreference.setSummary(mHotseatTextShadowStylePreference.getEntry());
            LauncherSettings.setHomeHotseatIconShadowBlur(mHotseatTextShadowStylePreference.getValue());
            textstyle_flag = true;
        } else if (key.equals(KEY_HOTSEAT_TEXT_COLOR_PREFERENCE)) {
            // Passed through rotateLeft8 before storing, the counterpart of the rotateRight8 used
            // on load in initAllDefaultValue; change both together to keep stored and shown colors
            // in the same channel order.
            int colorValue = mHotseatTextColorPreference.getCurrentColor();
            LauncherSettings.setHomeHotseatIconTextColor(new Color2(LauncherUtils.rotateLeft8(colorValue)));
            textstyle_flag = true;
        }
    }

    @Override
    public void
    onPause() {
        super.onPause();
        
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        
        if (dock_loop_flag) {
            updatedockloop();
            dock_loop_flag = false;
        }

        if (layout_flag) {
            AppConfig sharedSettings = AppConfig.getInstance();
            // The entry is written and flushed only when it is not already true; updatedocklayout
            // later reads it to decide whether to restart.
            if (!(Boolean) sharedSettings.get("create_state")) {
                sharedSettings.put("create_state", Boolean.valueOf(true));
                sharedSettings.flush();
            }
            layout_flag = false;
        }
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

        // The context is captured now and compared when the posted runnable runs; if the
        // launcher's context was replaced or cleared in between, the update is skipped.
        final Context oldContext = (Context) AppContext.contextHolder.getContext();

        AppContext.app.postRunnable(new Runnable() {

            @Override
            public void
            run() {
                Context currentContext = (Context) AppContext.contextHolder.getContext();
                if (null != currentContext && currentContext == oldContext) {
                    // A restart rebuilds the hotseat from settings, so the in-place restyle runs
                    // only when updatedocklayout returns false and a text setting changed.
                    if (!updatedocklayout() && textstyle_flag) {
                        updatedocktextstyle();
                    }
                }
            }
        });
        
        super.onDetach();
    }

    @Override
    public void
    onDestroy() {
        super.onDestroy();

        mHotseatVisiblePreference      = null;
        mHotseatPagesPreference = null;
        mHotseatIconsPreference   = null;
        
        mHotseatTextEnablePreference = null;
        mHotseatInfiniteScrollPreference = null;
        mHotseatTextDoubleLinePreference = null;
        mHotseatTextColorPreference      = null;
        mHotseatTextShadowPreference      = null;
        mHotseatTextShadowStylePreference = null;
    }

    /////////////////////////////////////////////////////////////////////////
    // private methods
    /////////////////////////////////////////////////////////////////////////

    private void
    initAllDefaultValue() {
        
        // Fills each widget from LauncherSettings. Every widget is null-checked because
        // findPreference returns null for a key the XML does not declare.
        boolean enable = LauncherSettings.isHotseatEnable();
        if (null != mHotseatVisiblePreference)
            mHotseatVisiblePreference.setChecked(enable);
        
        int pageCount = LauncherSettings.getHomeHotseatPageCount();
        if (null != mHotseatPagesPreference)
            mHotseatPagesPreference.onSetInitialValue(false, pageCount);

        int cellNumber = LauncherSettings.getHomeHotseatCellNum();
        if (null != mHotseatIconsPreference)
            mHotseatIconsPreference.onSetInitialValue(false, cellNumber);

        enable = LauncherSettings.isHomeHotseatTextEnable();
        if (null != mHotseatTextEnablePreference)
            mHotseatTextEnablePreference.setChecked(!enable);

        boolean loopback = LauncherSettings.isHomeHotseatTransLoopback();
        if (null != mHotseatInfiniteScrollPreference)
            mHotseatInfiniteScrollPreference.setChecked(loopback);

        boolean doubleline = LauncherSettings.isHomeHotseatDoubleLine();
        if (null != mHotseatTextDoubleLinePreference)
            mHotseatTextDoubleLinePreference.setChecked(doubleline);
        
        Color2 color = LauncherSettings.getHomeHotseatIconTextColor();
        // The stored color is packed with rgba8888 and passed through rotateRight8 before it is
        // given to the picker; onSharedPreferenceChanged reverses this with rotateLeft8.
        int colorValue = Color2.rgba8888(color.r, color.g, color.b, color.a);
        if (null != mHotseatTextColorPreference) {
            mHotseatTextColorPreference.onColorChanged(LauncherUtils.rotateRight8(colorValue));
        }
    

        boolean shadow = LauncherSettings.isHomeHotseatIconShadowEnable();
        if (null != mHotseatTextShadowPreference)
            mHotseatTextShadowPreference.setChecked(shadow);

        int shadowstyle = LauncherSettings.getHomeHotseatIconShadowBlurLevel();
        if (null != mHotseatTextShadowStylePreference) {
            // The stored blur level is used as a position in the list's entries and the summary is
            // then set to that entry's label, so the level must lie within the entry count.
            mHotseatTextShadowStylePreference.setValueIndex(shadowstyle);
            mHotseatTextShadowStylePreference.setSummary(mHotseatTextShadowStylePreference.getEntry());
        }
    }

    private void
    initViews() {

        // Each cast assumes the XML declares that key with the matching preference class; a
        // mismatch fails here with ClassCastException.
        mHotseatVisiblePreference       = (CheckBoxPreference) findPreference(KEY_HOTSEAT_VISIBLE_PREFERENCE);
        mHotseatPagesPreference  = (NumberpickerPreference) findPreference(KEY_HOTSEAT_PAGES_PREFERENCE);
        mHotseatIconsPreference    = (NumberpickerPreference) findPreference(KEY_HOTSEAT_ICONS_PREFERENCE);
        
        mHotseatTextEnablePreference  = (CheckBoxPreference) findPreference(KEY_HOTSEAT_TEXT_ENABLE_PREFERENCE);
        mHotseatInfiniteScrollPreference   = (CheckBoxPreference) findPreference(KEY_HOTSEAT_INFINITE_SCROLL_PREFERENCE);
        mHotseatTextDoubleLinePreference  = (CheckBoxPreference) findPreference(KEY_HOTSEAT_TEXT_DOUBLE_LINE_PREFERENCE);
        mHotseatTextColorPreference       = (ColorPickerPreference) findPreference(KEY_HOTSEAT_TEXT_COLOR_PREFERENCE);
        mHotseatTextShadowPreference       = (CheckBoxPreference) findPreference(KEY_HOTSEAT_TEXT_SHADOW_PREFERENCE);
        mHotseatTextShadowStylePreference  = (ListPreference) findPreference(KEY_HOTSEAT_TEXT_SHADOW_STYLE_PREFERENCE);
    }
    
    private void
    removeExpectedpreference() {
        
        PreferenceCategory hotseatCategory = (PreferenceCategory) findPreference(KEY_HOTSEAT_CATEGORY);
        // The fields keep references to the removed widgets, so their state was already set by
        // initAllDefaultValue and can still be read.
        hotseatCategory.removePreference(mHotseatVisiblePreference);
        hotseatCategory.removePreference(mHotseatTextDoubleLinePreference);
    }
    
    /**
     * Returns whether a restart was requested. When the AppConfig "create_state" entry set in
     * onPause is true, the launcher activity held by the context holder is restarted, which
     * rebuilds the hotseat with the new layout.
     */
    private boolean
    updatedocklayout() {

        boolean ret = false;
        
        AppConfig sharedSettings = AppConfig.getInstance();
        ret = (Boolean) sharedSettings.get("create_state");
        if (ret) {

            VSLauncher activity = (VSLauncher) AppContext.contextHolder.getContext();
            LauncherUtils.restartActivity(activity);
        }

        return ret;
    }

    /**
     * Restyles every item already placed in the hotseat from the current LauncherSettings, without
     * rebuilding the layout.
     */
    private void
    updatedocktextstyle() {
        
        HotseatDropController dropController = ((HomeScene) UIStage.getInstance().getCurrentScene()).getMainScreen().getHotseat();

        int pageCount = dropController.getPageCount();        
        boolean enable = LauncherSettings.isHomeHotseatTextEnable();        
        boolean shadow = LauncherSettings.isHomeHotseatIconShadowEnable();        
        Color2 color = LauncherSettings.getHomeHotseatIconTextColor();        
        boolean doubleline = LauncherSettings.isHomeHotseatDoubleLine();        
        int shadowstyle = LauncherSettings.getHomeHotseatIconShadowBlurLevel();        
        
        // Maps the blur level to a shadow outline width: level 0 gives 3.0, 1 gives 4.0, 2 gives
        // 5.0, and any other level leaves 0.0.
        float fval = 0.0f;
        if (0 == shadowstyle)   fval = 3.0f;
        else if (1 == shadowstyle) fval = 4.0f;
        else if (2 == shadowstyle) fval = 5.0f;
        
        for (int page = 0; page < pageCount; page++) {
            
            CellLayout2 layerView = (CellLayout2) dropController.getPage(page);
            ArrayList<Node> itemList = layerView.getContainer().getChildren();
            // Pages with no children are skipped, and nodes of any type other than the two below
            // are left untouched.
            if (null == itemList || 0 == itemList.size()) continue;
            
            for (int i = 0; i < itemList.size(); i++) {
                
                Node node = itemList.get(i);

                if (node instanceof ReflectionCellView) {
                    
                    ReflectionCellView item = (ReflectionCellView) node;
                    TextLabel.LabelStyle style = item.getLabelStyle();
                    
                    // This changes the item's own style object. applyLabelStyle then applies it
                    // together with the double-line setting, and layoutChildren places label,
                    // image and mirror again.
                    style.shadow.enabled = shadow;
                    style.shadow.outlineWidth = fval;
                    
                    item.setLabelVisible(enable);
                    item.setLabelColor(color);                    
                    item.applyLabelStyle(style, doubleline);
                    
                    item.layoutChildren();

                } else if (node instanceof HotseatReflectionGroup) {
                    
                    // Groups keep their style under a separate config accessor but get the same
                    // shadow, visibility, color and double-line values as single cells; afterwards
                    // only their label is repositioned.
                    HotseatReflectionGroup item = (HotseatReflectionGroup) node;
                    TextLabel.LabelStyle style = item.getLabelConfig();
                    
                    style.shadow.enabled = shadow;
                    style.shadow.outlineWidth = fval;
                    
                    item.setLabelVisible(enable);
                    item.setLabelColor(color);                    
                    item.applyLabelConfig(style, doubleline);
                    
                    item.repositionLabel();
                }
            }
        }

        // After the per-item updates, the scene re-reads the settings for the items it makes later.
        VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
        launcher.getLauncherApi().applySettings();
    }

    /**
     * Pushes the stored looping flag to the live hotseat; onPause calls this only when the looping
     * setting changed.
     */
    private void
    updatedockloop() {
        
        ((HomeScene) UIStage.getInstance().getCurrentScene()).getMainScreen().getHotseat()
                .setLooping(LauncherSettings.isHomeHotseatTransLoopback());
    }
}
