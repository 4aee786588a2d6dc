/*
 * Fills the shared AppConfig with layout defaults for the home screen, hotseat, app drawer,
 * folders, toolbar and menus, scaled by the density factor dp. Many calls only pass a default to
 * getOrDefault and discard the result, so their effect lies within AppConfig. Derived values are
 * computed and written with put: the hotseat cell width, the drawer icon cell size, and the gaps
 * and paddings of both grids. The drawer widget cell size is computed too but only passed as a
 * getOrDefault default. Several keys are read with get and unboxed, so they must already hold
 * Integers when this runs after super.initDefaults.
 */
package com.evvavo.launcher.venus;

import com.evvavo.launcher.framework.HSApplication;

import app.launcher.AppConfig;
import app.launcher.LauncherUtils;

public class VSApplication extends HSApplication
{
    @Override
    protected void initDefaults(int width, int height, float dp) {
        AppConfig config = AppConfig.getInstance();
        // The create_state flag gates the whole method; when it is false, nothing is applied, not
        // even the superclass defaults. When it is absent, it counts as true.
        if (!((Boolean)config.getOrDefault("create_state", true)))
            return;

        super.initDefaults(width, height, dp);

        // Text sizes are scaled by dp; with dp = 3, icon text is 39, function buttons are 48 and
        // folder names are 60.
        float iconTextSize = 13 * dp;
        float functionBtnSize = 16 * dp;
        float folderNameSize = 20 * dp;

        config.getOrDefault("icon_image_factor", 0.65f);
        config.getOrDefault("icon_text_factor", 0.15f);

        config.getOrDefault("home_page_max_num", 255);

        config.getOrDefault("home_page_padding", 6 * dp);

        config.getOrDefault("home_shortcut_icon_font_size", iconTextSize);
        config.getOrDefault("home_folder_icon_font_size", iconTextSize);

        config.getOrDefault("home_indicator_max_window_size", 21);

        config.getOrDefault("home_indicator_marker_width", 16 * dp);
        config.getOrDefault("home_indicator_marker_height", 16 * dp);

        config.getOrDefault("home_hotseat_page_count", 1);
        config.getOrDefault("home_hotseat_page_curr", 0);

        // Both values are unboxed from get, so a missing key throws here.
        int hotseatHeight = (Integer) config.get("home_hotseat_height");
        int hotseatCellNum = (Integer) config.get("home_hotseat_cell_num");
        // Hotseat cells split the page width evenly, for example 1080 / 5 = 216. The page width
        // defaults to the screen width, and a cell count of 0 would throw on the integer division.
        int hotseatCellWidth = (Integer) config.getOrDefault("home_hotseat_page_width", width) / hotseatCellNum;
        config.put("home_hotseat_cell_width", hotseatCellWidth);
        config.put("home_hotseat_cell_height", hotseatHeight);

        config.getOrDefault("home_hotseat_icon_font_size", iconTextSize);
        config.getOrDefault("home_hotseat_folder_icon_font_size", iconTextSize);

        int pageWidth = (Integer) config.getOrDefault("home_hotseat_page_width", width);
        int pageHeight = (Integer) config.getOrDefault("home_hotseat_page_height", hotseatHeight);
        // Computes the gaps for one row of square hotseat cells, with the cell width used for both
        // sides. Half of each gap becomes the page padding on that axis, so a result of {20, 8}
        // gives paddings of 10 and 4. A null result means zero gaps and paddings.
        int[] hotseatSpacing = LauncherUtils.computeWidgetGaps(
                pageWidth, pageHeight, hotseatCellNum, 1, hotseatCellWidth, hotseatCellWidth);
        if (hotseatSpacing == null)
            hotseatSpacing = new int[2];
        config.put("home_hotseat_page_hor_padding", hotseatSpacing[0] / 2);
        config.put("home_hotseat_page_ver_padding", hotseatSpacing[1] / 2);
        config.put("home_hotseat_cell_gap_width", hotseatSpacing[0]);
        config.put("home_hotseat_cell_gap_height", hotseatSpacing[1]);

        config.getOrDefault("drawer_page_curr", 0);
        config.getOrDefault("drawer_page_padding", 12 * dp);

        config.getOrDefault("drawer_appicon_textsize", iconTextSize);
        config.getOrDefault("drawer_folder_icon_font_size", iconTextSize);

        config.getOrDefault("drawer_indicator_max_window_size", 21);

        config.getOrDefault("drawer_indicator_marker_width", functionBtnSize);
        config.getOrDefault("drawer_indicator_marker_height", functionBtnSize);

        config.getOrDefault("drawer_tabbar_textsize", iconTextSize);

        // Status bar height in pixels, subtracted below from the default drawer page height.
        int statusbarHeight = LauncherUtils.getStatusBarHeight(this);

        int indicatorHeight = (Integer) config.getOrDefault("drawer_indicator_height", 0);
        int drawerTabHeight = (Integer) config.getOrDefault("drawer_tabbar_height", (int) (46 * dp));
        pageWidth = (Integer) config.getOrDefault("drawer_page_width", width);
        // For example, with dp = 3 the tab bar is 138, so 1920 - 72 - 0 - 138 = 1710.
        pageHeight = (Integer) config.getOrDefault("drawer_page_height", height - statusbarHeight - indicatorHeight - drawerTabHeight);
        int pageCellNumHor = (Integer) config.getOrDefault("drawer_icon_cell_num_x", 4);
        int pageCellNumVer = (Integer) config.getOrDefault("drawer_icon_cell_num_y", 5);
        // Square cells sized by the tighter axis, e.g. min(1080 / 4, 1756 / 5) = min(270, 351) =
        // 270. This uses pageWidth, which defaults to the screen width.
        int cellLen = Math.min(pageWidth / pageCellNumHor, pageHeight / pageCellNumVer);
        config.put("drawer_icon_cell_width", cellLen);
        config.put("drawer_icon_cell_height", cellLen);

        // Same gap computation as the hotseat, here over the drawer's icon grid with its square
        // cells.
        int[] spacing = LauncherUtils.computeWidgetGaps(pageWidth, pageHeight, pageCellNumHor, pageCellNumVer, cellLen, cellLen);
        if (spacing == null)
            spacing = new int[2];
        config.put("drawer_icon_page_hor_padding", spacing[0] / 2);
        config.put("drawer_icon_page_ver_padding", spacing[1] / 2);
        config.put("drawer_icon_cell_gap_width", spacing[0]);
        config.put("drawer_icon_cell_gap_height", spacing[1]);

        pageCellNumHor = (Integer) config.getOrDefault("drawer_widget_cell_num_x", 2);
        pageCellNumVer = (Integer) config.getOrDefault("drawer_widget_cell_num_y", 4);
        int hGap = (Integer) config.getOrDefault("drawer_widget_cell_gap_width", (int)(6*dp));
        int vGap = (Integer) config.getOrDefault("drawer_widget_cell_gap_height", (int)(6*dp));
        int hPadding = (Integer) config.getOrDefault("drawer_widget_page_hor_padding", (int)(6*dp));
        int vPadding = (Integer) config.getOrDefault("drawer_widget_page_ver_padding", (int)(6*dp));
        // Widget cells need not be square. Each axis takes the page length, subtracts both
        // paddings and the gaps between cells, then divides by the cell count. With dp = 3: (1080
        // - 36 - 18) / 2 = 513 wide and (1710 - 36 - 54) / 4 = 405 high.
        cellLen = (pageWidth - hPadding * 2 - (pageCellNumHor - 1) * hGap) / pageCellNumHor;
        int cellHeight = (pageHeight - vPadding * 2 - (pageCellNumVer - 1) * vGap) / pageCellNumVer;
        config.getOrDefault("drawer_widget_cell_width", cellLen);
        config.getOrDefault("drawer_widget_cell_height", cellHeight);

        // Folder cells default to the home cell size, which must already be stored as Integers.
        cellLen = (Integer)config.get("home_cell_width");
        cellHeight = (Integer)config.get("home_cell_height");
        config.getOrDefault("folder_cell_width", cellLen);
        config.getOrDefault("folder_cell_height", cellHeight);
        config.getOrDefault("folder_icon_text_size", iconTextSize);
        config.getOrDefault("folder_name_text_size", folderNameSize);
        config.getOrDefault("folder_name_padding_top", (int)(3*dp));
        config.getOrDefault("folder_name_padding_bottom", (int)(3*dp));

        config.getOrDefault("toolbar_height", (int)(45*dp));
        config.getOrDefault("toolbar_icon_size", (int)(25*dp));
        config.getOrDefault("toolbar_icon_font_size", (int)(15*dp));
        config.getOrDefault("toolbar_icon_text_padding", (int)(6*dp));

        config.getOrDefault("picker_menu_icon_text_size", iconTextSize);
        config.getOrDefault("picker_menu_icon_cell_num_x", 5);
        config.getOrDefault("picker_menu_icon_cell_num_y", 2);
        config.getOrDefault("picker_menu_widget_cell_num_x", 2);
        config.getOrDefault("picker_menu_widget_cell_num_y", 1);

        config.getOrDefault("drawer_menu_title_height", (int)(40*dp));
        config.getOrDefault("drawer_menu_height", (int)(100*dp));
        config.getOrDefault("drawer_menu_icon_size", (int)(46*dp));
        config.getOrDefault("drawer_menu_disabled_icon_size", (int)(15*dp));
        config.getOrDefault("drawer_menu_title_text_size", functionBtnSize);
        config.getOrDefault("drawer_menu_icon_text_size", 14 * dp);
        config.getOrDefault("drawer_menu_icon_text_padding", (int)(3*dp));
        config.getOrDefault("drawer_menu_scroller_arrow_width", (int)(10*dp));
        config.getOrDefault("drawer_menu_scroller_arrow_height", (int)(15*dp));

        config.getOrDefault("effect_menu_icon_cell_num_x", 5);
        config.getOrDefault("effect_menu_icon_cell_num_y", 2);
        config.getOrDefault("effect_menu_particle_icon_cell_num_x", 3);
        config.getOrDefault("effect_menu_particle_icon_cell_num_y", 1);
        config.getOrDefault("effect_menu_particle_icon_size", (int)(90*dp));

        config.getOrDefault("home_workspace_barrel_id", 12);
        config.getOrDefault("home_workspace_barrel_backboard", false);
        config.getOrDefault("home_workspace_barrel_swing", false);
        config.getOrDefault("drawer_home_transition_id", 5);
        config.getOrDefault("icon_click_effect_id", 0);

        config.getOrDefault("wallpaper_menu_icon_cell_num_x", 2);
        config.getOrDefault("wallpaper_menu_icon_cell_num_y", 1);
    }
}
