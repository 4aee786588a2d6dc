/*
 * Shows the app drawer settings screen, copying current LauncherSettings values into its
 * preference controls on creation and writing each control back to LauncherSettings as the shared
 * preferences change. Changes are not all applied at once: each write raises a flag. onPause
 * pushes the loop setting to the live pager and turns a grid size change into the persisted
 * create_state mark. onDetach posts a runnable that either restarts the launcher activity on that
 * mark or restarts the loader and restyles drawer labels. Turning the drawer itself on or off goes
 * through a confirmation dialog whose OK stores the choice and restarts the launcher.
 */
package com.evvavo.launcher.venus.preference.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Build;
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

import app.launcher.AppConfig;
import app.launcher.AppContext;
import app.launcher.CellLayout2;
import app.launcher.Color2;
import app.launcher.EventDispatcher2;
import app.launcher.FolderView3;
import app.launcher.GridPage;
import app.launcher.HomeScene;
import app.launcher.LauncherSettings;
import app.launcher.LauncherUtils;
import app.launcher.Node;
import com.badlogic.gdx.Preferences;
import app.launcher.ShortcutView;
import app.launcher.TextLabel;
import app.launcher.UIStage;
import app.launcher.WidgetPreview;

public class VSDrawerFragment extends VSBaseFragment implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	/**
	 * These keys must match the keys declared in R.xml.preferences_drawer; initViews looks each
	 * preference up by them and onSharedPreferenceChanged dispatches on them.
	 */
	private static final String KEY_DRAWER_ROW_PREFERENCE = "key_drawerRows";
	private static final String KEY_DRAWER_COL_PREFERENCE = "key_drawerColumns";
	
	private static final String KEY_DRAWER_STATUS_PREFERENCE = "key_drawer_status";
	private static final String KEY_DRAWER_DIVIDED_PAGE_PREFERENCE = "key_divide_page";
	private static final String KEY_DRAWER_SCREEN_LOOP_PREFERENCE = "key_drawerLooping";
    //drawer icon Text properties
    private static final String KEY_DRAWER_TEXT_ENABLE_PREFERENCE = "key_drawer_text_enable";
    private static final String KEY_DRAWER_TEXT_DOUBLE_LINE_PREFERENCE="key_drawer_double_line";
    private static final String KEY_DRAWER_TEXT_COLOR_PREFERENCE = "key_drawer_text_color";
    private static final String KEY_DRAWER_TEXT_SHADOW_PREFERENCE = "key_drawer_text_shadow";
    private static final String KEY_DRAWER_TEXT_SHADOW_STYLE_PREFERENCE = "key_drawer_text_shadow_style";
    /**
     * Key of the category holding the icon text preferences; removeExpectedpreference looks it up
     * to drop the double-line entry.
     */
    private static final String KEY_DRAWER_ICON_PROPERTIES="Key_drawer_icon_properties";
	
	private SeekBarPreference mDrawerRowPreference;
	private SeekBarPreference mDrawerColPreference;
	private CheckBoxPreference mDrawerStatusPreference;
	private CheckBoxPreference mDrawerDividedPagePreference;
	private CheckBoxPreference mDrawerScreenLoopPreference;
	
	/**
	 * drawer icon property
	 * */
    private CheckBoxPreference mDrawerTextEnablePreference; //Drawer text show or hidden
    /**
     * Kept and initialized even though removeExpectedpreference takes it off the screen right
     * after creation.
     */
    private CheckBoxPreference mDrawerDoubleLinePreference;
    private ColorPickerPreference mDrawerTextColorPreference; // Drawer text color
    private CheckBoxPreference mDrawerTextShadowPreference; //Drawer Text Shadow show or hidden
    /**
     * Its value index is the stored shadow blur level, which updatedrawertextstyle treats as 0, 1
     * or 2, and its summary shows the selected entry.
     */
    private ListPreference mDrawerTextShadowStylePreference;
	
	/**
	 * Held in a field so onDestroy can dismiss it if it is still showing.
	 */
	private AlertDialog localAlertDialog;
	/**
	 * Set by onSharedPreferenceChanged when rows or columns change; onPause turns it into the
	 * persisted create_state mark and clears it.
	 */
	private boolean layout_flag = false;
    /**
     * textstyle_flag and drawer_divided_flag are read by the runnable posted in onDetach, while
     * drawer_loop_flag is applied and cleared in onPause.
     */
    private boolean textstyle_flag = false;
    private boolean drawer_loop_flag = false;
    private boolean drawer_divided_flag = false;


    @Override
    public void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		// Loading the XML must come before initViews, since findPreference only finds preferences
		// already added.
		addPreferencesFromResource(R.xml.preferences_drawer);

        // Order matters: initAllDefaultValue and removeExpectedpreference both use the fields that
        // initViews fills.
        initViews();
		initAllDefaultValue();
        removeExpectedpreference();
	}

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen paramPreferenceScreen,
                                         Preference paramPreference) {
        // Only the drawer on/off item is handled here; every click, this one included, still
        // reaches the superclass at the end.
        if (paramPreference.getKey().equals(KEY_DRAWER_STATUS_PREFERENCE)) {
            // Inverts the check state at once; the message below is chosen from the inverted
            // value, and only the OK handler inverts it again and stores it, so after No the
            // inverted state stays shown and nothing is saved.
            mDrawerStatusPreference.setChecked(!mDrawerStatusPreference.isChecked());
            localAlertDialog = new AlertDialog.Builder(getActivity()).create();
            localAlertDialog.setTitle(R.string.set_default_desktop_title);
            // When the inverted state is checked the message is the switch-to-disable hint,
            // otherwise the switch-to-enable hint.
            localAlertDialog.setMessage(mDrawerStatusPreference.isChecked() ? getResources().getString(
                    R.string.setting_drawer_switch_to_disable_hint) : getResources().getString(
                    R.string.setting_drawer_switch_to_enable_hint));
            localAlertDialog.setButton(DialogInterface.BUTTON_POSITIVE, getResources().getString(
                    android.R.string.ok), new DialogInterface.OnClickListener() {// 确定按键监听
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    mDrawerStatusPreference
                            .setChecked(!mDrawerStatusPreference.isChecked());
                    // After the second inversion this stores the state the preference had when the
                    // click arrived.
                    LauncherSettings.setDrawerEnable(mDrawerStatusPreference.isChecked());
                    // HSApplication.initDefaults gives the hotseat 5 cells with the drawer (the fifth
                    // for its button) and 4 without, but keeps a stored count: the switch sets it.
                    LauncherSettings.setHomeHotseatCellNum(mDrawerStatusPreference.isChecked() ? 5 : 4);

                    Preferences appEditor = AppContext.app.getPreferences("launcher.main_scene");
                    // Only when the drawer is turned off is assort_first set in the libGDX
                    // main_scene preferences and flushed.
                    if (mDrawerStatusPreference.isChecked() == false) {
                        appEditor.putBoolean("main_scene.assort_first", true);
                        appEditor.flush();
                    }

                    // create_state is flushed before restartLauncher is called; onPause and
                    // updatedrawerlayout read the same key.
                    AppConfig appConfig = AppConfig.getInstance();
                    // Mark for create window state ;
                    appConfig.put("create_state", Boolean.valueOf(true));
                    //commit data
                    appConfig.flush();

                    LauncherUtils.restartLauncher(Build.VERSION.SDK_INT);

                }
            });
            localAlertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getResources().getString(
                    android.R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                    // No only closes the dialog; nothing is written.
                    paramDialogInterface.dismiss();
                }
            });

            localAlertDialog.show();
        }

        return super.onPreferenceTreeClick(paramPreferenceScreen, paramPreference);
	}

	/**
	 * Listening the preference events, and do the refresh of the according
	 * component.
	 */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each branch copies the value from the preference widget rather than from
        // sharedPreferences, writes it to LauncherSettings for both app icons and widget previews
        // where both exist, and raises the flag that picks the refresh run on pause or detach.
        if (key.equals(KEY_DRAWER_ROW_PREFERENCE)) {
            LauncherSettings.setDrawerIconCellNumY(mDrawerRowPreference.getCurrentValue());
            layout_flag = true;
        } else if (key.equals(KEY_DRAWER_COL_PREFERENCE)) {
            LauncherSettings.setDrawerIconCellNumX(mDrawerColPreference.getCurrentValue());
            layout_flag = true;
        } else if (key.equals(KEY_DRAWER_DIVIDED_PAGE_PREFERENCE)) {
            LauncherSettings.setDrawerDividePage(mDrawerDividedPagePreference.isChecked());
            drawer_divided_flag = true;
        } else if (key.equals(KEY_DRAWER_SCREEN_LOOP_PREFERENCE)) {
            LauncherSettings.setDrawerPageTransLoopback(mDrawerScreenLoopPreference.isChecked());
            drawer_loop_flag = true;
        } else if (key.equals(KEY_DRAWER_TEXT_ENABLE_PREFERENCE)) {
            // The checkbox means the opposite of the stored setting: checked hides labels, so the
            // text enable settings get !isChecked, matching the inversion initAllDefaultValue
            // applies on load.
            LauncherSettings.setDrawerAppiconTextEnable(!mDrawerTextEnablePreference.isChecked());
            LauncherSettings.setDrawerWidgetPreviewTextEnable(!mDrawerTextEnablePreference.isChecked());
            textstyle_flag = true;
        } else if (key.equals(KEY_DRAWER_TEXT_DOUBLE_LINE_PREFERENCE)) {
            LauncherSettings.setDrawerAppiconDoubleLine(mDrawerDoubleLinePreference.isChecked());
            LauncherSettings.setDrawerWidgetPreviewDoubleLine(mDrawerDoubleLinePreference.isChecked());
            textstyle_flag = true;
        } else if (key.equals(KEY_DRAWER_TEXT_SHADOW_PREFERENCE)) {
            LauncherSettings.setDrawerAppiconShadowEnable(mDrawerTextShadowPreference.isChecked());
            LauncherSettings.setDrawerWidgetPreviewShadowEnable(mDrawerTextShadowPreference.isChecked());
            textstyle_flag = true;
        } else if (key.equals(KEY_DRAWER_TEXT_SHADOW_STYLE_PREFERENCE)) {
            // getValue is the String entry value, passed as is to both blur setters, while loading
            // uses the stored blur level as the list index.
            mDrawerTextShadowStylePreference.setSummary(mDrawerTextShadowStylePreference.getEntry());
            LauncherSettings.setDrawerAppiconShadowBlur(mDrawerTextShadowStylePreference.getValue());
            LauncherSettings.setDrawerWidgetPreviewShadowBlur(mDrawerTextShadowStylePreference.getValue());
            textstyle_flag = true;
        } else  if(key.equals(KEY_DRAWER_TEXT_COLOR_PREFERENCE)){
            // The picker's int is passed through rotateLeft8 before building a Color2, paired with
            // the rotateRight8 that initAllDefaultValue applies before handing the stored color to
            // the picker.
            int i = mDrawerTextColorPreference.getCurrentColor();
            LauncherSettings.setDrawerAppiconTextColor(new Color2(LauncherUtils.rotateLeft8(i)));
            LauncherSettings.setDrawerWidgetPreviewTextColor(new Color2(LauncherUtils.rotateLeft8(i)));
            textstyle_flag = true;
        }
    }

	@Override
	public void onPause() {
		super.onPause();
		// Unregistering here matches the registration in onResume, so changes are only heard while
		// the fragment is resumed.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
        // The loop setting goes to the live drawer pager right away; updatedrawerloop casts the
        // current scene, so a HomeScene must be current here.
        if (drawer_loop_flag) {
            updatedrawerloop();
            drawer_loop_flag = false;
        }
		// Row or column changes are not applied live; they set the persisted create_state mark,
		// flushing AppConfig only when the mark was not already true, and updatedrawerlayout later
		// restarts the activity on it.
		if (layout_flag) {
			AppConfig appConfig = AppConfig.getInstance();
			if (!(Boolean) appConfig.get("create_state")) {
				appConfig.put("create_state", Boolean.valueOf(true));
				appConfig.flush();
			}
            layout_flag = false;
		}

	}
	

	@Override
	public void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	
	@Override
	public void onAttach(Activity paramActivity) {
		super.onAttach(paramActivity);
	}

	@Override
	public void onDetach() {
		// Captured now so the posted runnable can tell whether the same launcher context is still
		// current when it runs.
		final Context localApplicationContext = (Context) AppContext.contextHolder.getContext();
		// The work is posted to the app rather than done here, and the flags it tests are read
		// when it runs, not when it is posted.
		AppContext.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				Context localContext = (Context) AppContext.contextHolder
						.getContext();
				// If the holder is empty or now holds a different context, all pending updates are
				// dropped.
				if ((localContext == null)
						|| (localContext != localApplicationContext)) {
					return;
				}
				// When updatedrawerlayout restarts the activity, the divide and text refreshes are
				// skipped.
				if(updatedrawerlayout()){
                    return;
                }
                if(drawer_divided_flag){
                    updatedividedsetting();
                }
                if(textstyle_flag){
                    updatedrawertextstyle();
                }
			}
		});
		super.onDetach();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog still on screen keeps it from outliving the fragment.
		if (localAlertDialog != null) {
			if (localAlertDialog.isShowing()) {
				localAlertDialog.dismiss();
			}

		}

		mDrawerRowPreference = null;
		mDrawerColPreference = null;
		mDrawerDividedPagePreference = null;
        mDrawerScreenLoopPreference = null;
        mDrawerTextEnablePreference = null;
        mDrawerDoubleLinePreference = null;
        mDrawerTextColorPreference = null;
        mDrawerTextShadowPreference = null;
        mDrawerTextShadowStylePreference = null;
	}

	/**
	 * Initialize all preferences, getting current values from LauncherSettings
	 * and show on preference UI.
	 */
	private void initAllDefaultValue() {
		// Each value is read from LauncherSettings first and set only when its preference was
		// found, so a key missing from the XML leaves that control unset; rows are the Y cell
		// count and columns the X cell count.
		int i = LauncherSettings.getDrawerIconCellNumY();
		if (mDrawerRowPreference != null) {
			mDrawerRowPreference.setCurrentValue(i);
		}
		i = LauncherSettings.getDrawerIconCellNumX();
		if (mDrawerColPreference != null) {
			mDrawerColPreference.setCurrentValue(i);
		}
		boolean isDrawerEnable = LauncherSettings.isDrawerEnable();
		if (mDrawerStatusPreference != null) {
			mDrawerStatusPreference.setChecked(isDrawerEnable);
		}
		boolean isDrawerDivided = LauncherSettings.isDrawerDividePage();
		if (mDrawerDividedPagePreference != null) {
			mDrawerDividedPagePreference.setChecked(isDrawerDivided);
		}
		boolean isDrawerLooping = LauncherSettings.isDrawerPageTransLoopback();
		if (mDrawerScreenLoopPreference != null) {
			mDrawerScreenLoopPreference.setChecked(isDrawerLooping);
		}

        ///set text draw properties
        boolean enable=LauncherSettings.isDrawerAppiconTextEnable();
        if(mDrawerTextEnablePreference!=null){
            // Checked means text hidden, the same inversion onSharedPreferenceChanged applies.
            mDrawerTextEnablePreference.setChecked(!enable);
        }
        //double_line
        boolean oneline=LauncherSettings.isDrawerAppiconDoubleLine();
        if(mDrawerDoubleLinePreference!=null){
            mDrawerDoubleLinePreference.setChecked(oneline);
        }
        Color2 color = LauncherSettings.getDrawerAppiconTextColor();
        // rgba8888 combines the four Color2 components into one int, which is rotated for the
        // picker only when the picker exists.
        int defvalue = Color2.rgba8888(color.r, color.g, color.b, color.a);
        if(mDrawerTextColorPreference!=null){
            defvalue = LauncherUtils.rotateRight8(defvalue);
            // The color reaches the picker through onColorChanged.
            mDrawerTextColorPreference.onColorChanged(defvalue);
        }
        //shadow enable
        boolean shadowEnable=LauncherSettings.isDrawerAppiconShadowEnable();
        if(mDrawerTextShadowPreference!=null){
            mDrawerTextShadowPreference.setChecked(shadowEnable);
        }
        //shadow blur
        int defseleItemIdx = LauncherSettings.getDrawerAppiconShadowBlurLevel();
        if(mDrawerTextShadowStylePreference!=null){
            mDrawerTextShadowStylePreference.setValueIndex(defseleItemIdx);
            mDrawerTextShadowStylePreference.setSummary(mDrawerTextShadowStylePreference.getEntry());
        }
	}

	private void initViews() {
		// Each cast must match the preference type in the XML or a ClassCastException is thrown
		// here; a missing key gives null, which initAllDefaultValue tolerates.
		mDrawerRowPreference = (SeekBarPreference) findPreference(KEY_DRAWER_ROW_PREFERENCE);
		mDrawerColPreference = (SeekBarPreference) findPreference(KEY_DRAWER_COL_PREFERENCE);
		mDrawerStatusPreference = (CheckBoxPreference) findPreference(KEY_DRAWER_STATUS_PREFERENCE);
		mDrawerDividedPagePreference = (CheckBoxPreference) findPreference(KEY_DRAWER_DIVIDED_PAGE_PREFERENCE);
		mDrawerScreenLoopPreference = (CheckBoxPreference) findPreference(KEY_DRAWER_SCREEN_LOOP_PREFERENCE);

        //Text show or hidden
        mDrawerTextEnablePreference=(CheckBoxPreference)findPreference(KEY_DRAWER_TEXT_ENABLE_PREFERENCE);
        //double_line
        mDrawerDoubleLinePreference=(CheckBoxPreference)findPreference(KEY_DRAWER_TEXT_DOUBLE_LINE_PREFERENCE);
        //Drawer Text color
        mDrawerTextColorPreference=(ColorPickerPreference)findPreference(KEY_DRAWER_TEXT_COLOR_PREFERENCE);
        //shadow enable
        mDrawerTextShadowPreference=(CheckBoxPreference)findPreference(KEY_DRAWER_TEXT_SHADOW_PREFERENCE);

        //shadow blur
        mDrawerTextShadowStylePreference=(ListPreference)findPreference(KEY_DRAWER_TEXT_SHADOW_STYLE_PREFERENCE);
	}

    private void removeExpectedpreference(){
        // Takes the double-line preference off the icon properties category, though the field
        // still holds it.
        PreferenceCategory  drawerProperty=(PreferenceCategory)findPreference(KEY_DRAWER_ICON_PROPERTIES);
        drawerProperty.removePreference(mDrawerDoubleLinePreference);
    }
	
	/**
	 * Restart launcher process if need.
	 * */
	private boolean updatedrawerlayout() {
		// Returns the create_state mark; when it is true, the context from the holder, which must
		// be a VSLauncher, is restarted through restartActivity.
		AppConfig appConfig = AppConfig.getInstance();
		boolean flag = (Boolean)appConfig.get("create_state");
		if (flag) {
			VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
			LauncherUtils.restartActivity(launcher);
		}
		return flag;
	}

    /**
     * Dispatches the restart-loader event so the loader runs again with the new divide setting,
     * instead of changing the pager directly.
     */
    private void updatedividedsetting(){
        //startloader again
        EventDispatcher2.getInstance().dispatch("hs_msg_restart_loader");
    }
    private void updatedrawerloop(){
        // Reads the value back from LauncherSettings, which onSharedPreferenceChanged has already
        // updated.
        HomeScene homeScene = (HomeScene)UIStage.getInstance().getCurrentScene();
        homeScene.getDrawerLayer().getPager().setLooping(LauncherSettings.isDrawerPageTransLoopback());
    }
    private void updatedrawertextstyle(){
        HomeScene homeScene=(HomeScene)UIStage.getInstance().getCurrentScene();
        GridPage gridpage = homeScene.getDrawerLayer().getPager();
        int pageCount = gridpage.getPageCount();
        boolean textEnable=LauncherSettings.isDrawerAppiconTextEnable();
        boolean double_line=LauncherSettings.isDrawerAppiconDoubleLine();
        boolean shadowEnable=LauncherSettings.isDrawerAppiconShadowEnable();
        Color2 color = LauncherSettings.getDrawerAppiconTextColor();
        int defseleItemIdx = LauncherSettings.getDrawerAppiconShadowBlurLevel();
        // Maps the blur level to an outline width: 0 gives 3, 1 gives 4, 2 gives 5, and any other
        // level leaves 0.
        float blur=0;
        if(defseleItemIdx==0){
            blur=3;
        }else if(defseleItemIdx==1){
            blur=4;
        }else if(defseleItemIdx==2){
            blur=5;
        }
        // With the drawer enabled, labels are not restyled one by one; settings are applied and
        // the loader restarted instead, so the loop below only runs with the drawer disabled.
        if(LauncherSettings.isDrawerEnable()){
            VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
            launcher.getLauncherApi().applySettings();
            EventDispatcher2.getInstance().dispatch("hs_msg_restart_loader");
            return ;
        }
        // Walks every page of the drawer pager; pages with no children are skipped, and nodes
        // other than shortcuts, folders and widget previews are left as they are.
        for(int a =0; a< pageCount;a++){
            CellLayout2 cellLayout2 = (CellLayout2)gridpage.getPage(a);
            ArrayList<Node> nodes = cellLayout2.getContainer().getChildren();
            if((nodes == null) || (nodes.size() == 0)){
                continue;
            }
            for(int b=0; b< nodes.size();b++){
                Node node = nodes.get(b);
                if(node instanceof ShortcutView){
                    ShortcutView child = (ShortcutView) node;
                    // The label style is edited in place and handed back through applyLabelStyle
                    // together with the double-line choice.
                    TextLabel.LabelStyle lscfg = child.getLabelStyle();
                    lscfg.shadow.enabled=shadowEnable;
                    lscfg.shadow.outlineWidth=blur;
                    child.setLabelVisible(textEnable);
                    child.setLabelColor(color);
                    child.applyLabelStyle(lscfg, double_line);
                }else if(node instanceof FolderView3){
                    FolderView3 fc = (FolderView3) node;
                    TextLabel.LabelStyle lscfg = fc.getLabelConfig();
                    lscfg.shadow.enabled=shadowEnable;
                    lscfg.shadow.outlineWidth=blur;
                    fc.setLabelVisible(textEnable);
                    fc.setLabelColor(color);
                    fc.applyLabelConfig(lscfg, double_line);
                }else if(node instanceof WidgetPreview){
                    WidgetPreview wp = (WidgetPreview) node;
                    TextLabel.LabelStyle lscfg=wp.getNameLayout();
                    lscfg.shadow.enabled=shadowEnable;
                    lscfg.shadow.outlineWidth=blur;

                    TextLabel.LabelStyle lscfg2=wp.getDimsLayout();
                    lscfg2.shadow.enabled=shadowEnable;
                    lscfg2.shadow.outlineWidth=blur;


                    wp.setLabelsVisible(textEnable);
                    wp.setLabelColor(color);

                    wp.setNameLayout(lscfg);
                    wp.setDimsLayout(lscfg2);
                }
            }

        }
        // Settings are applied once after every page has been updated.
        VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
        launcher.getLauncherApi().applySettings();
    }
		
}
