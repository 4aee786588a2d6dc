/*
 * A settings screen for the launcher's home desktop. It loads preference widgets from an XML
 * resource, fills them from LauncherSettings and hides two of them from view. While the screen is
 * resumed it listens for shared-preference changes, writes each new value into LauncherSettings
 * and records the kind of change in three flags. On pause it applies a loop change to the live
 * workspace and marks a grid change in AppConfig under "create_state". On detach it posts a task
 * that restarts the launcher if that mark is set, or otherwise restyles every desktop shortcut and
 * folder label when text settings changed.
 */
package com.evvavo.launcher.venus.preference.fragment;

import android.annotation.SuppressLint;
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
import com.evvavo.launcher.venus.preference.SeekBarPreference;

import java.util.ArrayList;

import app.launcher.Color2;
import app.launcher.AppConfig;
import app.launcher.AppContext;
import app.launcher.CellLayout2;
import app.launcher.FolderView3;
import app.launcher.HomeScene;
import app.launcher.LauncherSettings;
import app.launcher.LauncherUtils;
import app.launcher.Node;
import app.launcher.ShortcutView;
import app.launcher.TextLabel;
import app.launcher.UIStage;
import app.launcher.Workspace3;

public class VSDesktopFragment extends VSBaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Each key is passed to findPreference and compared with the changed key in
     * onSharedPreferenceChanged; rows feed the home grid's Y cell count and columns its X cell
     * count.
     */
    private static final String KEY_DESKTOP_ROW_PREFERENCE= "key_desktopRows";
    private static final String KEY_DESKTOP_COL_PREFERENCE= "key_desktopColumns";
    private static final String KEY_DESKTOP_SCREEN_LOOP_PREFERENCE= "key_desktopLooping";
    private static final String KEY_DESKTOP_APP_SWITCH_PREFERENCE = "key_desktop_app_switch";
    private static final String KEY_DESKTOP_TEXT_ENABLE_PREFERENCE = "key_desktop_text_enable";
    private static final String KEY_DESKTOP_TEXT_COLOR_PREFERENCE = "key_desktop_text_color";
    private static final String KEY_DESKTOP_TEXT_DOUBLE_LINE_PREFERENCE = "key_desktop_double_line";
    private static final String KEY_DESKTOP_TEXT_SHADOW_PREFERENCE = "key_desktop_text_shadow";
    private static final String KEY_DESKTOP_TEXT_SHADOW_STYLE_PREFERENCE = "key_desktop_text_shadow_style";

    /**
     * Category keys, used only to locate the categories from which removeExpectedpreference
     * detaches widgets.
     */
    private static final String KEY_DESKTOP_ICON_PROPERTIES = "key_desktop_icon_properties";
    private static final String KEY_DESKTOP_LAYOUT_BEHAVIOUR = "key_desktop_behaviour";

    private SeekBarPreference mDesktopRowPreference,mDesktopColPreference;
    private CheckBoxPreference mDesktopScreenLoopPreference,mDesktopAppSwitchPreference;
    private CheckBoxPreference mDesktopTextEnablePreference,mDesktopTextDoublelinePreference,mDesktopTextShadowPreference;
    private ColorPickerPreference mDesktopTextColorPreference;
    private ListPreference mDesktopTextShadowStylePreference;

    /**
     * layout_flag is set by row or column changes and consumed in onPause, workspace_flag is set
     * by the loop toggle and consumed in onPause, and textstyle_flag is set by any text setting
     * and read by the task posted in onDetach.
     */
    private boolean layout_flag = false;
    private boolean textstyle_flag = false;
    private boolean workspace_flag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before the next two calls, because both of them use the widget fields
        // it fills.
        addPreferencesFromResource(R.xml.preferences_desktop);
        initViews();
        initAllDefaultValue();
        removeExpectedpreference();
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        return super.onPreferenceTreeClick(preferenceScreen, preference);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        if (key.equals(KEY_DESKTOP_ROW_PREFERENCE)){
            LauncherSettings.setHomeCellNumY(mDesktopRowPreference.getCurrentValue());
            layout_flag = true;
        }else if (key.equals(KEY_DESKTOP_COL_PREFERENCE)){
            LauncherSettings.setHomeCellNumX(mDesktopColPreference.getCurrentValue());
            layout_flag = true;
        }else if (key.equals(KEY_DESKTOP_SCREEN_LOOP_PREFERENCE)){
            LauncherSettings.setHomeWorkspaceTransLoopback(mDesktopScreenLoopPreference.isChecked());
            workspace_flag = true;
        }else if (key.equals(KEY_DESKTOP_APP_SWITCH_PREFERENCE)){
            LauncherSettings.setSystemAppSwitch(mDesktopAppSwitchPreference.isChecked());
        }else if (key.equals(KEY_DESKTOP_TEXT_ENABLE_PREFERENCE)){
            // The checkbox is inverted: a checked box stores text enable as false, matching the
            // negation in initAllDefaultValue.
            LauncherSettings.setShortcutTextEnable(!mDesktopTextEnablePreference.isChecked());
            textstyle_flag = true;
        }else if (key.equals(KEY_DESKTOP_TEXT_DOUBLE_LINE_PREFERENCE)){
            LauncherSettings.setShortcutDoubleLine(mDesktopTextDoublelinePreference.isChecked());
            textstyle_flag = true;
        }else if (key.equals(KEY_DESKTOP_TEXT_SHADOW_PREFERENCE)){
            LauncherSettings.setShortcutShadowEnable(mDesktopTextShadowPreference.isChecked());
            textstyle_flag = true;
        }else if (key.equals(KEY_DESKTOP_TEXT_SHADOW_STYLE_PREFERENCE)){
            // The summary shows the chosen entry's label, while the entry's value string is what
            // is stored as the blur setting.
            mDesktopTextShadowStylePreference.setSummary(mDesktopTextShadowStylePreference.getEntry());
            LauncherSettings.setShortcutShadowBlur(mDesktopTextShadowStylePreference.getValue());
            textstyle_flag = true;
        }else if (key.equals(KEY_DESKTOP_TEXT_COLOR_PREFERENCE)){
            int color = mDesktopTextColorPreference.getCurrentColor();
            // The picker's int goes through rotateLeft8 before becoming a Color2; loading uses
            // rotateRight8 on the rgba8888-packed color, so the two conversions must stay paired.
            LauncherSettings.setShortcutTextColor(new Color2(LauncherUtils.rotateLeft8(color)));
            textstyle_flag = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering first means no change arriving after this point can set a flag that has
        // already been processed.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        if (workspace_flag){
            // The loop change is applied straight to the live workspace, so it needs no restart.
            updateworkspaceloop();
            workspace_flag = false;
        }
        if (layout_flag){
            AppConfig appconfig = AppConfig.getInstance();
            // A grid change is not applied here; it only sets create_state in AppConfig and
            // flushes it, writing only when the value is not already true, and
            // updateworkspacelayout later reads this value to decide on a restart.
            if(!(boolean)appconfig.get("create_state")){
                appconfig.put("create_state", true);
                appconfig.flush();
            }
            layout_flag = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so only changes made while the screen is visible
        // are tracked.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        // The context is captured now, and the posted task compares it with the current one; if a
        // different context has been installed by the time the task runs, the task does nothing.
        final Context oldContext = (Context) AppContext.contextHolder.getContext();

        AppContext.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                Context context = (Context)AppContext.contextHolder.getContext();

                if (context != null && context == oldContext){
                    // A restart takes precedence: when updateworkspacelayout restarts the
                    // activity, the task returns and label restyling is skipped.
                    if (updateworkspacelayout()){
                        return;
                    }
                    if(textstyle_flag){
                        updatetextstyle();
                    }
                }
            }
        });
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the widget references once the fragment is destroyed; the posted detach task does
        // not use these fields.
        mDesktopRowPreference = null;
        mDesktopColPreference = null;
        mDesktopScreenLoopPreference = null;
        mDesktopAppSwitchPreference = null;

        mDesktopTextEnablePreference = null;
        mDesktopTextDoublelinePreference = null;
        mDesktopTextColorPreference = null;
        mDesktopTextShadowPreference = null;
        mDesktopTextShadowStylePreference = null;
    }

    @SuppressLint("Recycle")
    private void initAllDefaultValue(){
        //Initially set default value for desktop row
        int desktopRow = LauncherSettings.getHomeCellNumY();
        if (mDesktopRowPreference != null){
            mDesktopRowPreference.setCurrentValue(desktopRow);
        }

        //Initially set default value for desktop column
        int desktopCol = LauncherSettings.getHomeCellNumX();
        if (mDesktopColPreference != null){
            mDesktopColPreference.setCurrentValue(desktopCol);
        }

        //Initially set default value for desktop screen loop
        boolean screenLoop = LauncherSettings.isHomeWorkspaceTransLoopback();
        if(mDesktopScreenLoopPreference != null){
            mDesktopScreenLoopPreference.setChecked(screenLoop);
        }

        //Initially set default value for desktop app switch
        boolean appSwitch = LauncherSettings.isSystemAppSwitch();
        if (mDesktopAppSwitchPreference != null){
            mDesktopAppSwitchPreference.setChecked(appSwitch);
        }

        //Initially set default value for shortcut text enable
        boolean textEnable = LauncherSettings.isShortcutTextEnable();
        if (mDesktopTextEnablePreference != null){
            // Negated for the same reason as in the listener: the box is checked when text is
            // disabled.
            mDesktopTextEnablePreference.setChecked(!textEnable);
        }

        //Initially set default value for shortcut text double line
        boolean doubleLine = LauncherSettings.isShortcutDoubleLine();
        if (mDesktopTextDoublelinePreference != null){
            mDesktopTextDoublelinePreference.setChecked(doubleLine);
        }

        //Initially set default value for shortcut text color
        Color2 color2 = LauncherSettings.getShortcutTextColor();
        // The Color2 channels are packed into one int and then rotated right by 8 before being
        // given to the picker, the inverse path of the listener's rotateLeft8.
        int color = Color2.rgba8888(color2.r,color2.g,color2.b,color2.a);
        if (mDesktopTextColorPreference != null){
            mDesktopTextColorPreference.onColorChanged(LauncherUtils.rotateRight8(color));
        }

        //Initially set default value for shortcut text shadow enable
        boolean shadowEnable = LauncherSettings.isShortcutShadowEnable();
        if(mDesktopTextShadowPreference != null){
            mDesktopTextShadowPreference.setChecked(shadowEnable);
        }

        //Initially set default value for shortcut text shadow blur
        int shadowBlur = LauncherSettings.getShortcutShadowBlurLevel();
        if (mDesktopTextShadowStylePreference != null) {
            // The stored blur level is used directly as the list index, so it must fall within the
            // entries of the ListPreference.
            mDesktopTextShadowStylePreference.setValueIndex(shadowBlur);
            mDesktopTextShadowStylePreference.setSummary(mDesktopTextShadowStylePreference.getEntry());
        }
    }

    /**
     * Each cast assumes the XML declares that widget type; a mismatched type throws
     * ClassCastException here.
     */
    private void initViews(){
        mDesktopRowPreference = (SeekBarPreference)findPreference(KEY_DESKTOP_ROW_PREFERENCE);
        mDesktopColPreference = (SeekBarPreference)findPreference(KEY_DESKTOP_COL_PREFERENCE);
        mDesktopScreenLoopPreference = (CheckBoxPreference)findPreference(KEY_DESKTOP_SCREEN_LOOP_PREFERENCE);
        mDesktopAppSwitchPreference = (CheckBoxPreference)findPreference(KEY_DESKTOP_APP_SWITCH_PREFERENCE);

        mDesktopTextEnablePreference = (CheckBoxPreference)findPreference(KEY_DESKTOP_TEXT_ENABLE_PREFERENCE);
        mDesktopTextDoublelinePreference = (CheckBoxPreference)findPreference(KEY_DESKTOP_TEXT_DOUBLE_LINE_PREFERENCE);
        mDesktopTextColorPreference = (ColorPickerPreference) findPreference(KEY_DESKTOP_TEXT_COLOR_PREFERENCE);
        mDesktopTextShadowPreference = (CheckBoxPreference) findPreference(KEY_DESKTOP_TEXT_SHADOW_PREFERENCE);
        mDesktopTextShadowStylePreference = (ListPreference) findPreference(KEY_DESKTOP_TEXT_SHADOW_STYLE_PREFERENCE);
    }

    /**
     * The two widgets are detached from their categories but still exist, so initAllDefaultValue
     * can set their values and the listener can still read them if their keys change.
     */
    private void removeExpectedpreference(){
        //Remove the double line preference from the icon category screen
        PreferenceCategory prefCat = (PreferenceCategory) findPreference(KEY_DESKTOP_ICON_PROPERTIES);
        prefCat.removePreference(mDesktopTextDoublelinePreference);

        //Remove the app switch preference from the layout behaviour
        PreferenceCategory prefBehav = (PreferenceCategory) findPreference(KEY_DESKTOP_LAYOUT_BEHAVIOUR);
        prefBehav.removePreference(mDesktopAppSwitchPreference);
    }

    /**
     * Reads create_state and, when it is true, restarts the current context, which must be a
     * VSLauncher for the cast to succeed. The returned value tells the caller whether a restart
     * happened.
     */
    private boolean updateworkspacelayout(){

        final boolean create_flag =  (boolean)AppConfig.getInstance().get("create_state");

        if (create_flag){
            LauncherUtils.restartActivity((VSLauncher) AppContext.contextHolder.getContext());
        }
        return create_flag;
    }

    private void updateworkspaceloop(){
        // The current scene is assumed to be the HomeScene; the loop value is read from
        // LauncherSettings, which the listener has already updated.
        HomeScene homescene = (HomeScene)UIStage.getInstance().getCurrentScene();
        Workspace3 workspace = homescene.getMainScreen().getHomePages();

        workspace.setLooping(LauncherSettings.isHomeWorkspaceTransLoopback());
    }

    /**
     * Rereads every text setting from LauncherSettings rather than from the widgets, so it
     * reflects all changes made during the visit at once.
     */
    private void updatetextstyle(){
        HomeScene homescene = (HomeScene)UIStage.getInstance().getCurrentScene();
        Workspace3 workspace = homescene.getMainScreen().getHomePages();
        int pagenum = workspace.getPageCount();

        boolean textenable = LauncherSettings.isShortcutTextEnable();
        boolean shadowenable = LauncherSettings.isShortcutShadowEnable();
        Color2 textcolor = LauncherSettings.getShortcutTextColor();
        boolean doubleline = LauncherSettings.isShortcutDoubleLine();

        int blurlevel = LauncherSettings.getShortcutShadowBlurLevel();
        float radius = 0;
        // Blur level maps to outline width as 0 to 3, 1 to 4 and 2 to 5; any other level keeps 0.
        // For example, a level of 1 gives an outline width of 4.
        if (blurlevel == 0){
            radius = 3;
        } else if (blurlevel == 1){
            radius = 4;
        } else if (blurlevel == 2){
            radius = 5;
        }

        // Only the direct children of each page container are visited; shortcuts and folders
        // receive the same styling, and any other node type is skipped.
        for (int i = 0; i < pagenum; i++) {
            CellLayout2 cellLayout = (CellLayout2) workspace.getPage(i);
            ArrayList<Node> children = cellLayout.getContainer().getChildren();
            if (children != null && children.size() != 0){
                for (int j = 0; j < children.size(); j++) {
                    Node node = children.get(j);
                    if (node instanceof ShortcutView){
                        ShortcutView shortcutView = (ShortcutView)node;

                        // The style object returned by the view is changed in place and then
                        // handed back through applyLabelStyle together with the double-line flag.
                        TextLabel.LabelStyle labelStyle = shortcutView.getLabelStyle();
                        labelStyle.shadow.enabled = shadowenable;
                        labelStyle.shadow.outlineWidth = radius;

                        shortcutView.setLabelVisible(textenable);
                        shortcutView.setLabelColor(textcolor);
                        shortcutView.applyLabelStyle(labelStyle,doubleline);
                    }else  if (node instanceof FolderView3){
                        FolderView3 folderView = (FolderView3)node;

                        // The folder path uses getLabelConfig and applyLabelConfig, but the same
                        // fields and values are changed as for shortcuts.
                        TextLabel.LabelStyle labelStyle = folderView.getLabelConfig();
                        labelStyle.shadow.enabled = shadowenable;
                        labelStyle.shadow.outlineWidth = radius;

                        folderView.setLabelVisible(textenable);
                        folderView.setLabelColor(textcolor);
                        folderView.applyLabelConfig(labelStyle,doubleline);

                    }
                }
            }
        }

        VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
        // After every label is updated, the launcher API's applySettings is called once for the
        // whole pass.
        launcher.getLauncherApi().applySettings();
    }
}
