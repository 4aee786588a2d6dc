/*
 * Settings screen for how app labels inside folders look, kept in sync with LauncherSettings.
 * onCreate loads the folder preference XML, binds each control by key, seeds the controls from
 * LauncherSettings, then removes entries that should not be shown. While the fragment is resumed,
 * each handled preference change is copied into LauncherSettings and raises textstyle_flag. On
 * pause, a posted task restyles the shortcut labels of every folder on the workspace, the hotseat
 * and, when enabled, the drawer. It then calls applySettings, but only if the flag is set and the
 * launcher context has not changed.
 */
package com.evvavo.launcher.venus.preference.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;

import com.evvavo.launcher.venus.R;
import com.evvavo.launcher.venus.VSLauncher;
import com.evvavo.launcher.venus.preference.CheckBoxPreference;
import com.evvavo.launcher.venus.preference.ColorPicker.ColorPickerPreference;

import java.util.ArrayList;

import app.launcher.AppContext;
import app.launcher.AppContextHolder;
import app.launcher.CellLayout2;
import app.launcher.Color2;
import app.launcher.DragController;
import app.launcher.FolderRecommendPrefs;
import app.launcher.FolderView;
import app.launcher.FolderView2;
import app.launcher.GridPage;
import app.launcher.HomeScene;
import app.launcher.HotseatDropController;
import app.launcher.LauncherSettings;
import app.launcher.LauncherUtils;
import app.launcher.Node;
import app.launcher.ShortcutView;
import app.launcher.TextLabel;
import app.launcher.UIStage;
import app.launcher.Workspace3;

public class VSFolderFragment extends VSBaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener{
	/**
	 * Each key serves twice: to look up the control with findPreference and to tell which setting
	 * changed in onSharedPreferenceChanged.
	 */
	private static final String KEY_FOLDER_OPEN_VIEW_STYLE_PREFERENCE = "key_folder_view_style";
	private static final String KEY_FOLDER_APP_RECOMMENDATIONS = "key_folder_app_recommend_enable";
	private static final String KEY_FOLDER_TEXT_ENABLE_PREFERENCE = "key_folder_text_enable";
	private static final String KEY_FOLDER_TEXT_DOUBLE_LINE_PREFERENCE = "key_folder_text_double_line";
	private static final String KEY_FOLDER_TEXT_COLOR_PREFERENCE = "key_folder_text_color";
	private static final String KEY_FOLDER_TEXT_SHADOW_PREFERENCE = "key_folder_text_shadow";
	private static final String KEY_FOLDER_TEXT_SHADOW_STYLE_PREFERENCE = "key_folder_text_shadow_style";
	
	/**
	 * Bound by initViews; a field stays null when its key is absent from the loaded XML, which is
	 * why initAllDefaultValue checks each before use.
	 */
	private ListPreference mFolderExpandViewStylePreference;
	private CheckBoxPreference mFolderAppRecommendationsPreference;
	private CheckBoxPreference mFolderTextEnablePreference;
	private CheckBoxPreference mFolderTextDoubleLinePreference;
	private ColorPickerPreference mFolderTextColorPreference;
	private CheckBoxPreference mFolderTextShadowPreference;
	private ListPreference mFolderTextShadowStylePreference;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The XML must be loaded first, otherwise findPreference in initViews finds nothing and
		// every field stays null.
		addPreferencesFromResource(R.xml.preferences_folder);
		initViews();
		// Runs before onResume registers the listener, so the values written into the controls
		// here do not raise textstyle_flag.
		initAllDefaultValue();
		// Removal comes last, after the controls were bound and seeded, so the removed entries
		// still hold their seeded values.
		removeExpectedPreference();
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Every branch reads the new value from the bound control rather than from
		// sharedPreferences, mirrors it into LauncherSettings, and raises textstyle_flag so the
		// posted task in onPause restyles the labels.
		if(key.equals(KEY_FOLDER_OPEN_VIEW_STYLE_PREFERENCE)){
			// Shows the chosen entry's label as the summary, for example the second entry's text
			// when index 1 is picked.
			mFolderExpandViewStylePreference.setSummary(mFolderExpandViewStylePreference.getEntry());
			LauncherSettings.setFolderOpenViewStyle(mFolderExpandViewStylePreference.getValue());
			textstyle_flag = true;
		}else if(key.equals(KEY_FOLDER_APP_RECOMMENDATIONS)){
			LauncherSettings.setFolderAppRecommendations(mFolderAppRecommendationsPreference.isChecked());
			textstyle_flag = true;
		}else if(key.equals(KEY_FOLDER_TEXT_ENABLE_PREFERENCE)){
			// Inverted: a checked box means labels are hidden, so checked stores enabled = false;
			// initAllDefaultValue applies the same inversion when seeding.
			LauncherSettings.setFolderShortcutTextEnable(!mFolderTextEnablePreference.isChecked());
			textstyle_flag = true;
		}else if(key.equals(KEY_FOLDER_TEXT_DOUBLE_LINE_PREFERENCE)){
			LauncherSettings.setFolderShortcutDoubleLine(mFolderTextDoubleLinePreference.isChecked());
			textstyle_flag = true;
		}else if(key.equals(KEY_FOLDER_TEXT_SHADOW_PREFERENCE)){
			LauncherSettings.setFolderShortcutShadowEnable(mFolderTextShadowPreference.isChecked());
			textstyle_flag = true;
		}else if(key.equals(KEY_FOLDER_TEXT_SHADOW_STYLE_PREFERENCE)){
			mFolderTextShadowStylePreference.setSummary(mFolderTextShadowStylePreference.getEntry());
			// Passes the selected entry value, which initAllDefaultValue later reads back as an
			// entry index through getFolderShortcutShadowBlurLevel.
			LauncherSettings.setFolderShortcutShadowBlur(mFolderTextShadowStylePreference.getValue());
			textstyle_flag = true;
		}else if(key.equals(KEY_FOLDER_TEXT_COLOR_PREFERENCE)){
			int currentColor = mFolderTextColorPreference.getCurrentColor();
			// The picker's int goes through rotateLeft8 here, while seeding in initAllDefaultValue
			// uses rotateRight8 on the rgba8888 value; change the two conversions together.
			LauncherSettings.setFolderShortcutTextColor(new Color2(LauncherUtils.rotateLeft8(currentColor)));
			textstyle_flag = true;
		}
	}
	/**
	 * Raised by every handled key and read only by the task posted from onPause.
	 */
	private boolean textstyle_flag = false;
	public void onPause(){
		super.onPause();
		// Captured before posting, so the task can tell whether the launcher context was replaced
		// before it ran.
		final Context oldContext = (Context) AppContext.contextHolder.getContext();
		// Pairs with the registration in onResume, so changes are only tracked while the screen is
		// resumed.
		getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
			// The restyle is posted with AppContext.app.postRunnable rather than run inside onPause.
			AppContext.app.postRunnable(new Runnable() {
				public void run() {
				Context context = (Context) AppContext.contextHolder.getContext();
					// A null or different context means the launcher this screen was opened from
					// is gone; updatefoldertextstyle casts the context to VSLauncher and walks its
					// scene, so it is skipped.
					if((context == null) || (context != oldContext)) {
						return;
					}
					if(textstyle_flag){
						updatefoldertextstyle();
					}
				}
			});
	}
	public void onResume(){
		super.onResume();
		// Registered here and not in onCreate, so the seeding done in onCreate never reaches the
		// listener.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	public void onDetach() {
		super.onDetach();
	}
	public void onDestroy() {
		super.onDestroy();
		// Drops the control references once the fragment is destroyed.
		mFolderExpandViewStylePreference = null;
		mFolderTextEnablePreference = null;
		mFolderTextDoubleLinePreference = null;
		mFolderTextColorPreference = null;
		mFolderTextShadowPreference = null;
		mFolderTextShadowStylePreference = null;
	}
	
	/**
	 * Pushes each stored setting into its control. Each block is guarded so that a key missing
	 * from the XML is skipped rather than failing.
	 */
	@SuppressLint("Recycle")
	private void initAllDefaultValue() {
		/**
		 * Set the folder open view style.
		 */
		int folderViewStyle = LauncherSettings.getFolderOpenViewStyle();
		if(mFolderExpandViewStylePreference != null){
			// The stored style is used directly as an entry index, so the entry order in the XML
			// must match the style numbers; setSummary then shows that entry's label.
			mFolderExpandViewStylePreference.setValueIndex(folderViewStyle);
			mFolderExpandViewStylePreference.setSummary(mFolderExpandViewStylePreference.getEntry());
		}
		
		/**
		 * If enable folder app recommendations.
		 */
		boolean isFolderAppRecommendations = LauncherSettings.isFolderAppRecommendations();
		if(mFolderAppRecommendationsPreference != null){
			mFolderAppRecommendationsPreference.setChecked(isFolderAppRecommendations);
		}
		
		/**
		 * If enable folder shortcut text.
		 */
		boolean isFolderShortcutTextEnable = LauncherSettings.isFolderShortcutTextEnable();
		if(mFolderTextEnablePreference != null){
			// Inverted to match the checkbox meaning "hide text", as in onSharedPreferenceChanged.
			mFolderTextEnablePreference.setChecked(!isFolderShortcutTextEnable);
		}
		
		/**
		 * Set if the folder shortcut text double line change.
		 */
		boolean isFolderShortcutDoubleLine = LauncherSettings.isFolderShortcutDoubleLine();
		if(mFolderTextDoubleLinePreference != null){
			mFolderTextDoubleLinePreference.setChecked(isFolderShortcutDoubleLine);
		}
		
		/**
		 * Set the folder shortcut text color default value.
		 */
		Color2 folderShortcutTextColor = LauncherSettings.getFolderShortcutTextColor();
		// Packs the four Color2 channels into one int; rotateRight8 then converts it to the form
		// handed to the picker through onColorChanged.
		int rgb = Color2.rgba8888(folderShortcutTextColor.r,folderShortcutTextColor.g,folderShortcutTextColor.b,folderShortcutTextColor.a);
		
		if(mFolderTextColorPreference != null){
			mFolderTextColorPreference.onColorChanged(LauncherUtils.rotateRight8(rgb));
		}
		
		/**
		 * if enable folder shortcut text shadow change.
		 */
		boolean isFolderShortcutShadowEnable = LauncherSettings.isFolderShortcutShadowEnable();
		if(mFolderTextShadowPreference != null){
			mFolderTextShadowPreference.setChecked(isFolderShortcutShadowEnable);
		}
		
		/**
		 * Set the folder shortcut text shadow style default value.
		 */
		int folderShortcutBlurStyle = LauncherSettings.getFolderShortcutShadowBlurLevel();
		if(mFolderTextShadowStylePreference != null){
			// Index 0, 1 or 2 later maps to a blur of 3, 4 or 5 in updatefoldertextstyle.
			mFolderTextShadowStylePreference.setValueIndex(folderShortcutBlurStyle);
			mFolderTextShadowStylePreference.setSummary(mFolderTextShadowStylePreference.getEntry());
		}
	}
	
	/**
	 * Drops the recommendations entry when FolderRecommendPrefs reports it unsupported. The
	 * open-view-style and double-line entries are always removed, though their fields and seeded
	 * values remain.
	 */
	private void removeExpectedPreference() {
		//remove the RECOMMEND APPS preference if it does not support.
		boolean isSupportRecommendApps = FolderRecommendPrefs.getInstance((Context)AppContext.contextHolder.getContext()).isFolderRecommend();
		if(!isSupportRecommendApps){
			Preference preference = (Preference)findPreference(KEY_FOLDER_APP_RECOMMENDATIONS);
			getPreferenceScreen().removePreference(preference);
		}
		// Removed unconditionally, whatever the device supports.
		Preference styleExpand = (Preference)findPreference(KEY_FOLDER_OPEN_VIEW_STYLE_PREFERENCE);
		getPreferenceScreen().removePreference(styleExpand);
		Preference effectDoubleline = (Preference)findPreference(KEY_FOLDER_TEXT_DOUBLE_LINE_PREFERENCE);
		getPreferenceScreen().removePreference(effectDoubleline);
	}
	
    /**
     * Casts each control to the type the rest of the class uses; a control of another type in the
     * XML makes the cast throw.
     */
    private void initViews() {
    	mFolderExpandViewStylePreference = (ListPreference)findPreference(KEY_FOLDER_OPEN_VIEW_STYLE_PREFERENCE);
    	mFolderAppRecommendationsPreference = (CheckBoxPreference)findPreference(KEY_FOLDER_APP_RECOMMENDATIONS);
    	mFolderTextEnablePreference = (CheckBoxPreference)findPreference(KEY_FOLDER_TEXT_ENABLE_PREFERENCE);
    	mFolderTextDoubleLinePreference = (CheckBoxPreference)findPreference(KEY_FOLDER_TEXT_DOUBLE_LINE_PREFERENCE);
    	mFolderTextColorPreference = (ColorPickerPreference)findPreference(KEY_FOLDER_TEXT_COLOR_PREFERENCE);
    	mFolderTextShadowPreference = (CheckBoxPreference)findPreference(KEY_FOLDER_TEXT_SHADOW_PREFERENCE);
    	mFolderTextShadowStylePreference = (ListPreference)findPreference(KEY_FOLDER_TEXT_SHADOW_STYLE_PREFERENCE);
    }
    /**
     * Reads every label setting once, then restyles folder contents in three places. Those are the
     * workspace pages, the hotseat pages, and the drawer pages, the last only when the drawer is
     * enabled. On each page it takes the DragController children and their FolderView2 or
     * FolderView drop target, and restyles each ShortcutView. Finally applySettings is called. The
     * current scene is assumed to be a HomeScene.
     */
    private void updatefoldertextstyle() {
    	HomeScene home = (HomeScene) UIStage.getInstance().getCurrentScene();
		boolean enable = LauncherSettings.isFolderShortcutTextEnable();
		boolean isFolderShortcutShadowEnable = LauncherSettings.isFolderShortcutShadowEnable();
		Color2 folderShortcutTextColor = LauncherSettings.getFolderShortcutTextColor();
		boolean isFolderShortcutDoubleLine = LauncherSettings.isFolderShortcutDoubleLine();
		
		int folderShortcutBlurStyle = LauncherSettings.getFolderShortcutShadowBlurLevel();
		// Map the selected shadow style index to a blur radius
		float blur = 0.0f;
		// For example, a stored level of 1 gives blur 4.0f; any level outside 0 to 2 leaves 0.0f.
		if(folderShortcutBlurStyle == 0){
			blur = 3.0f;
		}else if(folderShortcutBlurStyle == 1){
			blur = 4.0f;
		}else if(folderShortcutBlurStyle == 2){
			blur = 5.0f;
		}
		Workspace3 workspace = home.getMainScreen().getHomePages();
		int count = workspace.getPageCount();
		for (int i = 0; i < count; i++) {
			CellLayout2 cellLayout = (CellLayout2) workspace.getPage (i);
			ArrayList<Node> nodes = cellLayout.getContainer().getChildren();
			if (nodes != null && nodes.size() != 0) {
				for (int j = 0; j < nodes.size(); j++) {
					Node node = nodes.get(j);
					if (node instanceof DragController) {
						DragController drag = (DragController) node;
						ArrayList<ShortcutView> appsArray = null;
						
						// FolderView2 is tested first and read through getCellViews, while
						// FolderView uses getItems; any other drop target leaves appsArray null
						// and is skipped.
						if (drag.getDropTarget() instanceof FolderView2) {
			    			 FolderView2 folderview2 = (FolderView2) drag.getDropTarget();
			    			 appsArray = folderview2.getCellViews();
				    	}else if(drag.getDropTarget() instanceof FolderView){
				    		FolderView folderview = (FolderView) drag.getDropTarget();
				    		appsArray = folderview.getItems();
				    	}
						if (appsArray != null && appsArray.size() != 0) {
							for (int k = 0; k < appsArray.size(); k++) {
								Node shortctNode = appsArray.get(k);
								if (shortctNode instanceof ShortcutView) {
									ShortcutView shortcut = (ShortcutView) shortctNode;
									TextLabel.LabelStyle labelStyle = shortcut.getLabelStyle();
									// The label style object is changed in place and then
									// reapplied with the double-line flag; visibility and color
									// are set through their own calls.
									labelStyle.shadow.enabled = isFolderShortcutShadowEnable;
									labelStyle.shadow.outlineWidth = blur;
									shortcut.setLabelVisible(enable);
									shortcut.setLabelColor(folderShortcutTextColor);
									shortcut.applyLabelStyle(labelStyle,isFolderShortcutDoubleLine);
								}
							}
						}
					}
				}
			}
		}
		// Same walk as for the workspace, over the hotseat's pages.
		HotseatDropController hotSeat =  home.getMainScreen().getHotseat();
		int hotSeatCount = hotSeat.getPageCount();
		for (int i = 0; i < hotSeatCount; i++) {
			CellLayout2 cl = (CellLayout2) hotSeat.getPage(i);
			ArrayList<Node> nodes = (cl.getContainer()).getChildren();
			if (nodes != null && nodes.size() != 0) {
				for (int j = 0; j < nodes.size(); j++) {
					if (nodes.get(j) instanceof DragController) {
						DragController dragController = (DragController)nodes.get(j);
						ArrayList<ShortcutView> appsArray=null;
						if (dragController.getDropTarget() instanceof FolderView2) {
			    			FolderView2 folderview2 = (FolderView2)dragController.getDropTarget();
			    			appsArray=folderview2.getCellViews();
				    	}else if(dragController.getDropTarget() instanceof FolderView){
				    		FolderView folderview = (FolderView)dragController.getDropTarget();
				    		appsArray=folderview.getItems();
				    	}
						
						if (appsArray != null && appsArray.size() != 0) {
					    	for (int k = 0; k < appsArray.size(); k++) {
					    		 if (appsArray.get(k) instanceof ShortcutView){
					    			 ShortcutView shortcut = appsArray.get(k);
					    			 TextLabel.LabelStyle labelStyle = shortcut.getLabelStyle();
					    			 labelStyle.shadow.enabled = isFolderShortcutShadowEnable;
					    			 labelStyle.shadow.outlineWidth = blur;
					    			 shortcut.setLabelVisible(enable);
					    			 shortcut.setLabelColor(folderShortcutTextColor);
					    			 shortcut.applyLabelStyle(labelStyle,isFolderShortcutDoubleLine);
					    		 }
					    	}
				    	}
					}
				}
			}
		}
		// Drawer pages are only walked when the drawer is enabled.
		if(LauncherSettings.isDrawerEnable()){
			GridPage gridpage = home.getDrawerLayer().getPager();
			int count1 = gridpage.getPageCount();
			for (int i = 0; i < count1; i++) {
				CellLayout2 cellLayout = (CellLayout2) gridpage.getPage(i);
				ArrayList<Node> nodes = cellLayout.getContainer().getChildren();
				if (nodes != null && nodes.size() != 0) {
					for (int j = 0; j < nodes.size(); j++) {
						Node node = nodes.get(j);
						if (node instanceof DragController) {
							DragController drag = (DragController) node;
							ArrayList<ShortcutView> appsArray = null;
							
							if (drag.getDropTarget() instanceof FolderView2) {
				    			 FolderView2 folderview2 = (FolderView2) drag.getDropTarget();
				    			 appsArray = folderview2.getCellViews();
					    	}else if(drag.getDropTarget() instanceof FolderView){
					    		FolderView folderview = (FolderView) drag.getDropTarget();
					    		appsArray = folderview.getItems();
					    	}
							if (appsArray != null && appsArray.size() != 0) {
								for (int k = 0; k < appsArray.size(); k++) {
									Node shortctNode = appsArray.get(k);
									if (shortctNode instanceof ShortcutView) {
										ShortcutView shortcut = (ShortcutView) shortctNode;
										TextLabel.LabelStyle labelStyle = shortcut.getLabelStyle();
										labelStyle.shadow.enabled = isFolderShortcutShadowEnable;
										labelStyle.shadow.outlineWidth = blur;
										shortcut.setLabelVisible(enable);
										shortcut.setLabelColor(folderShortcutTextColor);
										shortcut.applyLabelStyle(labelStyle,isFolderShortcutDoubleLine);
									}
								}
							}
						}
					}
				}
			}
		}
		
		// Runs after all labels are updated, so applySettings sees the new styles.
		VSLauncher launcher = (VSLauncher)AppContext.contextHolder.getContext();
		launcher.getLauncherApi().applySettings();
	}
}
