/*
 * Builds the visual settings for each place the launcher shows icons: home screen, hotseat, picker
 * menu, app drawer and folder view. Base sizes and factors come from the AppConfig singleton, and
 * each style starts from a property list in that config. For most areas, the text switch,
 * double-line flag, shadow, text colour and shadow blur are then overwritten from
 * LauncherSettings. Every value is read only in the constructor, so a later change to either
 * source reaches the layout only through a new instance. The results are left in public fields for
 * the views to read.
 */
package app.launcher;

public final class LauncherLayoutConfig {
	/**
	 * Each area pairs an ItemSettings (text and look, seeded from a config property list) with an
	 * ItemSpec (cell size, filled from numeric config keys); folders use FolderData and
	 * FolderLayout in the same way.
	 */
	public ShortcutView.ItemSettings homeShortcutIcon;
	public ShortcutView.ItemSpec homeShortcutCell;

	public FolderView3.FolderData homeFolderIcon;
	public FolderView3.FolderLayout homeFolderCell;

	public ShortcutView.ItemSettings hotseatShortcutIcon;
	public ShortcutView.ItemSpec hotseatShortcutCell;
	public FolderView3.FolderData hotseatFolderIcon;
	public FolderView3.FolderLayout hotseatFolderCell;
	
	public ShortcutView.ItemSettings pickerMenuIcon;
	public ShortcutView.ItemSpec pickerMenuCell;
	public FolderView3.FolderData pickerMenuFolderIcon;
	public FolderView3.FolderLayout pickerMenuFolderCell;
	/**
	 * Widget previews in the picker menu get a label style and a Layout whose width and height are
	 * both -1.
	 */
	public WidgetPreview.LabelStyles pickerMenuWidgetIcon;
	public WidgetPreview.Layout pickerMenuWidgetCell;
	
	public ShortcutView.ItemSettings drawerAppIcon;    
	public ShortcutView.ItemSpec drawerAppCell;
	public FolderView3.FolderData drawerFolderIcon;
	public FolderView3.FolderLayout drawerFolderCell;
	public WidgetPreview.LabelStyles drawerWidgetPreview;
	public WidgetPreview.Layout drawerWidgetCell;
	
	/**
	 * Style and cell for the folder view itself; the folderIconStyle and folderCell fields below
	 * are derived from these at the end of the constructor.
	 */
	public BaseFolderView.FolderViewStyle folderViewIcon;
	public BaseFolderView.FolderViewCell folderViewCell;
	
	public ShortcutView.ItemSettings folderIconStyle;
    public ShortcutView.ItemSpec folderCell;


	public LauncherLayoutConfig() {
		AppConfig cfg = AppConfig.getInstance();

		// Each (Integer) or (Float) cast unboxes a config value, so a missing key throws
		// NullPointerException and a value of another boxed type throws ClassCastException, either
		// of which ends construction.
		int iconSize = (Integer) cfg.get("icon_size");		
		
		int homeCellWidth = (Integer) cfg.get("home_cell_width");
		int homeCellHeight = (Integer) cfg.get("home_cell_height");
		((Float) cfg.get("home_shortcut_icon_font_size")).floatValue();
		// These two factors go into every icon cell below: as density and ratio in ItemSpec and
		// FolderViewCell, and as rotation and scale in FolderLayout.
		float iconImageFactor = (float) ((Float) cfg.get("icon_image_factor")).floatValue();
	    float iconTextFactor = (float) ((Float) cfg.get("icon_text_factor")).floatValue();
	    
	    // home app
	    homeShortcutIcon = new ShortcutView.ItemSettings((PropertyList) cfg.get("home_shortcut_icon_style"));
	    // The property-list style is applied first, in the constructor call above, and these user
	    // settings then overwrite its text flags and colour, so the settings take precedence over
	    // the config style.
	    homeShortcutIcon.textEnabled = LauncherSettings.isShortcutTextEnable();
	    homeShortcutIcon.textStyle.doubleLine = LauncherSettings.isShortcutDoubleLine();
	    homeShortcutIcon.textStyle.shadowEnabled = LauncherSettings.isShortcutShadowEnable();
	    homeShortcutIcon.textStyle.textColor.set(LauncherSettings.getShortcutTextColor());
	    // Blur levels 0, 1 and 2 map to blur 3, 4 and 5; any other level, such as 7, leaves
	    // shadowBlur as the ItemSettings constructor set it. The same mapping repeats for each
	    // area that reads a blur level below.
	    int shadowLevel = LauncherSettings.getShortcutShadowBlurLevel();
	    if (shadowLevel == 0) {
	       homeShortcutIcon.textStyle.shadowBlur =  3;
	    } else if (shadowLevel == 1) {
	       homeShortcutIcon.textStyle.shadowBlur =  4;
	    } else if (shadowLevel == 2) {
	       homeShortcutIcon.textStyle.shadowBlur = 5;
	    }
	    
	    
		// Home cells use the home cell size as their base and the shared icon size as both units.
		homeShortcutCell = new ShortcutView.ItemSpec();
		homeShortcutCell.baseWidth = homeCellWidth;
		homeShortcutCell.baseHeight = homeCellHeight;
		homeShortcutCell.widthUnit = iconSize;
		homeShortcutCell.heightUnit = iconSize;
		homeShortcutCell.density = iconImageFactor;
		homeShortcutCell.ratio = iconTextFactor;
		
		
		// Home folders repeat the home shortcut text settings, so folder and shortcut labels on
		// the home screen get identical text settings.
		homeFolderIcon = new FolderView3.FolderData((PropertyList)cfg.get("home_folder_icon_style"));
		
	    homeFolderIcon.textEnabled = LauncherSettings.isShortcutTextEnable();
	    homeFolderIcon.textStyle.doubleLine = LauncherSettings.isShortcutDoubleLine();
	    homeFolderIcon.textStyle.shadowEnabled = LauncherSettings.isShortcutShadowEnable();
	    homeFolderIcon.textStyle.textColor.set(LauncherSettings.getShortcutTextColor());
	    shadowLevel = LauncherSettings.getShortcutShadowBlurLevel();
	    if (shadowLevel == 0) {
	       homeFolderIcon.textStyle.shadowBlur =  3;
	    } else if (shadowLevel == 1) {
	       homeFolderIcon.textStyle.shadowBlur =  4;
	    } else if (shadowLevel == 2) {
	       homeFolderIcon.textStyle.shadowBlur = 5;
	    }
		
		
        // FolderLayout receives the same six numbers as homeShortcutCell, in order: cell width,
        // cell height, icon size twice, image factor and text factor.
        homeFolderCell = new FolderView3.FolderLayout();
        homeFolderCell.left = homeCellWidth;
        homeFolderCell.top = homeCellHeight;
        homeFolderCell.right = iconSize;
        homeFolderCell.bottom = iconSize;
        homeFolderCell.rotation = iconImageFactor;
        homeFolderCell.scale = iconTextFactor;
	    
        
        // hotseat apps
        int hotseatCellWidth = (Integer) cfg.get("home_hotseat_cell_width");
        int hotseatCellHeight = (Integer) cfg.get("home_hotseat_cell_height");
        
        hotseatShortcutIcon = new ShortcutView.ItemSettings((PropertyList)cfg.get("home_hotseat_icon_style"));
		
	    // Hotseat labels read the separate hotseat settings rather than the home shortcut ones.
	    hotseatShortcutIcon.textEnabled = LauncherSettings.isHomeHotseatTextEnable();
	    hotseatShortcutIcon.textStyle.doubleLine = LauncherSettings.isHomeHotseatDoubleLine();
	    hotseatShortcutIcon.textStyle.shadowEnabled = LauncherSettings.isHomeHotseatIconShadowEnable();
	    hotseatShortcutIcon.textStyle.textColor.set(LauncherSettings.getHomeHotseatIconTextColor());
	    shadowLevel = LauncherSettings.getHomeHotseatIconShadowBlurLevel();
	    if (shadowLevel == 0) {
	       hotseatShortcutIcon.textStyle.shadowBlur =  3;
	    } else if (shadowLevel == 1) {
	       hotseatShortcutIcon.textStyle.shadowBlur =  4;
	    } else if (shadowLevel == 2) {
	       hotseatShortcutIcon.textStyle.shadowBlur = 5;
	    }
	    
        
        hotseatShortcutCell = new ShortcutView.ItemSpec();
        hotseatShortcutCell.baseWidth = hotseatCellWidth;
        hotseatShortcutCell.baseHeight = hotseatCellHeight;
        hotseatShortcutCell.widthUnit = iconSize;
        hotseatShortcutCell.heightUnit = iconSize;
        hotseatShortcutCell.density = iconImageFactor;
        hotseatShortcutCell.ratio = iconTextFactor;
		
        // hotseat folder
        hotseatFolderIcon = new FolderView3.FolderData((PropertyList)cfg.get("home_folder_icon_style"));
		
	    hotseatFolderIcon.textEnabled = LauncherSettings.isHomeHotseatTextEnable();
	    hotseatFolderIcon.textStyle.doubleLine = LauncherSettings.isHomeHotseatDoubleLine();
	    hotseatFolderIcon.textStyle.shadowEnabled = LauncherSettings.isHomeHotseatIconShadowEnable();
	    hotseatFolderIcon.textStyle.textColor.set(LauncherSettings.getHomeHotseatIconTextColor());
	    shadowLevel = LauncherSettings.getHomeHotseatIconShadowBlurLevel();
	    if (shadowLevel == 0) {
	       hotseatFolderIcon.textStyle.shadowBlur =  3;
	    } else if (shadowLevel == 1) {
	       hotseatFolderIcon.textStyle.shadowBlur =  4;
	    } else if (shadowLevel == 2) {
	       hotseatFolderIcon.textStyle.shadowBlur = 5;
	    }
	    
        
        hotseatFolderCell = new FolderView3.FolderLayout();
        hotseatFolderCell.left = hotseatCellWidth;
        hotseatFolderCell.top = hotseatCellHeight;
        hotseatFolderCell.right = iconSize;
        hotseatFolderCell.bottom = iconSize;
        hotseatFolderCell.rotation = iconImageFactor;
        hotseatFolderCell.scale = iconTextFactor;
	    
        // picker menu
        pickerMenuIcon = new ShortcutView.ItemSettings((PropertyList)cfg.get("picker_menu_icon_style"));        
		int blurRadius = 4;
    	pickerMenuIcon.textStyle.shadowOffsetX = 0;
    	pickerMenuIcon.textStyle.shadowBlur = blurRadius;
    	pickerMenuIcon.textStyle.shadowOffsetY = 1;
        
        // -1 leaves the cell size unset
        pickerMenuCell = new ShortcutView.ItemSpec();
        pickerMenuCell.baseWidth = -1;
        pickerMenuCell.baseHeight = -1;
        pickerMenuCell.widthUnit = iconSize;
        pickerMenuCell.heightUnit = iconSize;
        pickerMenuCell.density = iconImageFactor;
        pickerMenuCell.ratio = iconTextFactor;   
        
        // pickermenu folder
        pickerMenuFolderIcon = new FolderView3.FolderData((PropertyList)cfg.get("picker_menu_folder_icon_style"));
        
        pickerMenuFolderCell = new FolderView3.FolderLayout();
        pickerMenuFolderCell.left = -1;
        pickerMenuFolderCell.top = -1;
        pickerMenuFolderCell.right = iconSize;
        pickerMenuFolderCell.bottom = iconSize;
        pickerMenuFolderCell.rotation = iconImageFactor;
        pickerMenuFolderCell.scale = iconTextFactor;
        
        // pickermenu widget
        pickerMenuWidgetIcon = new WidgetPreview.LabelStyles((PropertyList)cfg.get("picker_menu_widget_style"));
        pickerMenuWidgetCell = new WidgetPreview.Layout();
        pickerMenuWidgetCell.width = -1;
        pickerMenuWidgetCell.height = -1;
        
        // drawer apps
        int drawerIconCellWidth = (Integer) cfg.get("drawer_icon_cell_width");
        int drawerIconCellHeight = (Integer) cfg.get("drawer_icon_cell_height");
        
        drawerAppIcon = new ShortcutView.ItemSettings((PropertyList)cfg.get("drawer_appicon_style"));
        drawerAppIcon.textEnabled = LauncherSettings.isDrawerAppiconTextEnable();
        drawerAppIcon.textStyle.doubleLine = LauncherSettings.isDrawerAppiconDoubleLine();
        drawerAppIcon.textStyle.shadowEnabled = LauncherSettings.isDrawerAppiconShadowEnable();
        drawerAppIcon.textStyle.textColor.set(LauncherSettings.getDrawerAppiconTextColor());
        shadowLevel = LauncherSettings.getDrawerAppiconShadowBlurLevel();
        if (shadowLevel == 0) {
        	drawerAppIcon.textStyle.shadowBlur =  3;
        } else if (shadowLevel == 1) {
        	drawerAppIcon.textStyle.shadowBlur =  4;
        } else if (shadowLevel == 2) {
        	drawerAppIcon.textStyle.shadowBlur = 5;
        }
        
        // Drawer cells follow the same pattern as home cells, using the drawer size keys.
        drawerAppCell = new ShortcutView.ItemSpec();
        drawerAppCell.baseWidth = drawerIconCellWidth;
        drawerAppCell.baseHeight = drawerIconCellHeight;
        drawerAppCell.widthUnit = iconSize;
        drawerAppCell.heightUnit = iconSize;
        drawerAppCell.density = iconImageFactor;
        drawerAppCell.ratio = iconTextFactor;
        
        // drawer folder
        drawerFolderIcon = new FolderView3.FolderData((PropertyList)cfg.get("drawer_folder_icon_style"));
        
        drawerFolderIcon.textEnabled = LauncherSettings.isDrawerAppiconTextEnable();
        drawerFolderIcon.textStyle.doubleLine = LauncherSettings.isDrawerAppiconDoubleLine();
        drawerFolderIcon.textStyle.shadowEnabled = LauncherSettings.isDrawerAppiconShadowEnable();
        drawerFolderIcon.textStyle.textColor.set(LauncherSettings.getDrawerAppiconTextColor());
        shadowLevel = LauncherSettings.getDrawerAppiconShadowBlurLevel();
        if (shadowLevel == 0) {
        	drawerFolderIcon.textStyle.shadowBlur =  3;
        } else if (shadowLevel == 1) {
        	drawerFolderIcon.textStyle.shadowBlur =  4;
        } else if (shadowLevel == 2) {
        	drawerFolderIcon.textStyle.shadowBlur = 5;
        }
        
        drawerFolderCell = new FolderView3.FolderLayout();
        drawerFolderCell.left = drawerIconCellWidth;
        drawerFolderCell.top = drawerIconCellHeight;
        drawerFolderCell.right = iconSize;
        drawerFolderCell.bottom = iconSize;
        drawerFolderCell.rotation = iconImageFactor;
        drawerFolderCell.scale = iconTextFactor;
        
        // widgets
        int drawerWiCellWidth = (Integer) cfg.get("drawer_widget_cell_width");
        int drawerWiCellHeight = (Integer) cfg.get("drawer_widget_cell_height");
        
        drawerWidgetPreview = new WidgetPreview.LabelStyles((PropertyList)cfg.get("drawer_widget_preview_style"));
        
        // The chained assignment sets the name and dims enabled flags to one value, and each
        // setting below is written to both the name and the dims style, so those settings match on
        // both preview lines.
        drawerWidgetPreview.nameEnabled = drawerWidgetPreview.dimsEnabled = LauncherSettings.isDrawerWidgetPreviewTextEnable();
        drawerWidgetPreview.nameStyle.doubleLine = LauncherSettings.isDrawerWidgetPreviewDoubleLine();
        drawerWidgetPreview.dimsStyle.doubleLine = LauncherSettings.isDrawerWidgetPreviewDoubleLine();
        drawerWidgetPreview.nameStyle.shadowEnabled = LauncherSettings.isDrawerWidgetPreviewShadowEnable();        
        drawerWidgetPreview.dimsStyle.shadowEnabled = LauncherSettings.isDrawerWidgetPreviewShadowEnable();        
        drawerWidgetPreview.nameStyle.textColor.set(LauncherSettings.getDrawerWidgetPreviewTextColor());
        drawerWidgetPreview.dimsStyle.textColor.set(LauncherSettings.getDrawerWidgetPreviewTextColor());
        // The same 0/1/2 to 3/4/5 blur mapping, applied to both text styles.
        shadowLevel = LauncherSettings.getDrawerWidgetPreviewShadowBlurLevel();
        if (shadowLevel == 0) {
        	drawerWidgetPreview.nameStyle.shadowBlur =  3;
        	drawerWidgetPreview.dimsStyle.shadowBlur =  3;         	
        } else if (shadowLevel == 1) {
        	drawerWidgetPreview.nameStyle.shadowBlur =  4;
        	drawerWidgetPreview.dimsStyle.shadowBlur =  4; 
        } else if (shadowLevel == 2) {
        	drawerWidgetPreview.nameStyle.shadowBlur = 5;	        	
        	drawerWidgetPreview.dimsStyle.shadowBlur =  5; 
        }
        
        drawerWidgetCell = new WidgetPreview.Layout();
        drawerWidgetCell.width = drawerWiCellWidth;
        drawerWidgetCell.height = drawerWiCellHeight;
		
		
		/* folder view */
        

        int cellWidth = (Integer) cfg.get("folder_cell_width");
        int cellHeight = (Integer) cfg.get("folder_cell_height");
        
        float iconText = ((Float) cfg.get("folder_icon_text_size")).floatValue();
        
        int paddingTop = ((Integer) cfg.get("folder_name_padding_top")).intValue();
        int paddingBottom = ((Integer) cfg.get("folder_name_padding_bottom")).intValue();
        float nameText = ((Float) cfg.get("folder_name_text_size")).floatValue();
        
        // FolderViewStyle carries its own itemSettings, which the folder shortcut settings
        // overwrite in the same way as for the other areas.
        folderViewIcon = new BaseFolderView.FolderViewStyle((PropertyList)cfg.get("folderview_style"));
        
        folderViewIcon.itemSettings.textEnabled = LauncherSettings.isFolderShortcutTextEnable();
        folderViewIcon.itemSettings.textStyle.doubleLine = LauncherSettings.isFolderShortcutDoubleLine();
        folderViewIcon.itemSettings.textStyle.shadowEnabled = LauncherSettings.isFolderShortcutShadowEnable();
        folderViewIcon.itemSettings.textStyle.textColor.set(LauncherSettings.getFolderShortcutTextColor());
        shadowLevel = LauncherSettings.getFolderShortcutShadowBlurLevel();
        if (shadowLevel == 0) {
        	folderViewIcon.itemSettings.textStyle.shadowBlur =  3;
        } else if (shadowLevel == 1) {
        	folderViewIcon.itemSettings.textStyle.shadowBlur =  4;
        } else if (shadowLevel == 2) {
        	folderViewIcon.itemSettings.textStyle.shadowBlur = 5;
        }
        
        folderViewCell = new BaseFolderView.FolderViewCell();
        folderViewCell.baseWidth = cellWidth;
        folderViewCell.baseHeight = cellHeight;
        folderViewCell.widthUnit = iconSize;
        folderViewCell.heightUnit = iconSize;
        folderViewCell.iconTextSize = iconText;
        
        folderViewCell.density = iconImageFactor;
        folderViewCell.ratio = iconTextFactor;
        
        folderViewCell.nameTextSize = nameText;
        folderViewCell.nameTopPadding = paddingTop;
        folderViewCell.nameBottomPadding = paddingBottom;
        
        /* folder items share the folder view's icon style and cell size */
        folderIconStyle = folderViewIcon.itemSettings;
        
        // folderCell copies the folder view cell's six shared values at this moment; text sizes
        // and paddings are left out, and later edits to folderViewCell do not reach it.
        folderCell = new ShortcutView.ItemSpec();
        folderCell.baseWidth = folderViewCell.baseWidth;
        folderCell.baseHeight = folderViewCell.baseHeight;
        folderCell.widthUnit = folderViewCell.widthUnit;
        folderCell.heightUnit = folderViewCell.heightUnit;
        folderCell.density = folderViewCell.density;
        folderCell.ratio = folderViewCell.ratio;
	}
}
