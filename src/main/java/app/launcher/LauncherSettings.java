/*
 * Stores and reads launcher layout, style and behaviour settings through the AppConfig singleton,
 * as pairs of static getters and setters. Simple settings sit as top-level keys. Style settings
 * sit inside PropertyList groups such as home_workspace_style, home_shortcut_icon_style,
 * drawer_page_style, drawer_appicon_style, drawer_widget_preview_style, home_hotseat_style,
 * home_hotseat_icon_style and folderview_style, some with a further text_style or
 * shortcut_icon_style level. Every getter fetches the instance again and returns a hard-coded
 * default at whichever level is missing. Every setter that writes puts the outer group back under
 * its key and then calls flush. Colours are kept as four-float lists in r, g, b, a order, and
 * shadow blur is kept as 3.0f, 4.0f or 5.0f for levels 0, 1 and 2.
 */
package app.launcher;

import java.util.ArrayList;

/**
 * Has no fields; all state lives in AppConfig, so a value written by one setter is seen by the
 * matching getter only through that shared instance.
 */
public class LauncherSettings {

    /**
     * 置主屏幕的列数
     */
    public static void setHomeCellNumX(int val) {
        // Writes the column count as a top-level int and flushes at once, so each call persists on
        // its own; no range check is made, so 0 or a negative count is stored as given.
        AppConfig config = AppConfig.getInstance();
        config.put("home_cell_num_x", val);
        config.flush();
    }

    /**
     * 获取主屏幕的列数
     */
    public static int getHomeCellNumX() {
        AppConfig config = AppConfig.getInstance();
        // The (int) cast unboxes the stored Object, so the value must have been stored as an
        // Integer, as setHomeCellNumX does, or a ClassCastException is thrown; an absent key gives
        // 4 columns.
        return (int)config.getOrDefault("home_cell_num_x", 4);
    }

    /**
     * 置主屏幕的行数
     */
    public static void setHomeCellNumY(int val) {
        // Same top-level pattern as the column count: put the int, then flush.
        AppConfig config = AppConfig.getInstance();
        config.put("home_cell_num_y", val);
        config.flush();
    }

    /**
     * 获取主屏幕的行数
     */
    public static int getHomeCellNumY() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives 4 rows, so a fresh configuration has a 4 by 4 home grid.
        return (int)config.getOrDefault("home_cell_num_y", 4);
    }

    /**
     * 获取是否支持壁纸
     */
    public static boolean isWallpaperSupported() {
        AppConfig config = AppConfig.getInstance();
        // Reads from the home_workspace_style group; true comes back both when the group is
        // missing and when it lacks supports_wallpaper, so only an explicit false turns wallpaper
        // off.
        PropertyList propertyList = (PropertyList)config.get("home_workspace_style");
        if (propertyList != null) {
            return (boolean) propertyList.getOrDefault("supports_wallpaper", true);
        }
        return true;
    }

    /**
     * 置主屏幕页面是否循环滚动
     * @param loop true or false
     */
    public static void setHomeWorkspaceTransLoopback(boolean loop) {
        AppConfig config = AppConfig.getInstance();
        // Changes only a home_workspace_style group that already exists; when it is absent nothing
        // is written or flushed, and isHomeWorkspaceTransLoopback keeps returning true.
        PropertyList propertyList = (PropertyList)config.get("home_workspace_style");
        if (propertyList != null) {
            propertyList.put("trans_loopback", loop);
            // The changed group is put back under the same key before flush, the order every
            // nested setter in this class follows.
            config.put("home_workspace_style", propertyList);
            config.flush();
        }
    }

    /**
     * 获取主屏幕页面是否循环滚动
     */
    public static boolean isHomeWorkspaceTransLoopback() {
        AppConfig config = AppConfig.getInstance();
        // Returns true for a missing group and for a missing trans_loopback key, so looping is on
        // unless it was set false.
        PropertyList propertyList = (PropertyList)config.get("home_workspace_style");
        if (propertyList != null) {
            return (boolean)propertyList.getOrDefault("trans_loopback", true);
        }
        return true;
    }

    /**
     * 开启或着关闭系统程序快捷方式
     * @param enable true or false
     */
    public static void setSystemAppSwitch(boolean enable) {
        AppConfig config = AppConfig.getInstance();
        // Stored as a top-level boolean, outside any style group, so it needs no existing group to
        // be written.
        config.put("system_app_switch", enable);
        config.flush();
    }

    /**
     * 获取系统程序快捷方式是否开启
     */
    public static boolean isSystemAppSwitch() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives false, so the system app shortcuts stay off until
        // setSystemAppSwitch(true) is called.
        return (boolean)config.getOrDefault("system_app_switch", false);
    }

    /**
     * 设置应用图标文本是否显示
     * @param enable true or false
     */
    public static void setShortcutTextEnable(boolean enable) {
        AppConfig config = AppConfig.getInstance();
        // text_enable lives directly in home_shortcut_icon_style, one level above text_style where
        // the shortcut colour, shadow and double-line settings live.
        PropertyList propertyList = (PropertyList) config.get("home_shortcut_icon_style");
        if (propertyList != null) {
            propertyList.put("text_enable", enable);
            config.put("home_shortcut_icon_style", propertyList);
            config.flush();
        }
    }

    /**
     * 获取应用图标文本是否显示
     */
    public static boolean isShortcutTextEnable() {
        AppConfig config = AppConfig.getInstance();
        // Returns true when the group is missing or has no text_enable, so icon labels show by
        // default.
        PropertyList propertyList = (PropertyList) config.get("home_shortcut_icon_style");
        if (propertyList != null) {
            return (boolean) propertyList.getOrDefault("text_enable",true);
        }
        return true;
    }

    /**
     * 设置图标文本是否为双行
     */
    public static void setShortcutDoubleLine(boolean val) {
        AppConfig config = AppConfig.getInstance();
        // Needs two levels to exist, home_shortcut_icon_style and its text_style; if either is
        // missing the call ends without writing or flushing.
        PropertyList propertyList_sicon = (PropertyList) config.get("home_shortcut_icon_style");
        if (propertyList_sicon != null) {
            // getValue, not getOrDefault, fetches the nested list, so a missing text_style yields
            // null and stops the write below.
            PropertyList textStyle = (PropertyList) propertyList_sicon.getValue("text_style");
            if (textStyle != null) {
                textStyle.put("double_line", val);
                config.put("home_shortcut_icon_style", propertyList_sicon);
                config.flush();
            }
        }
    }

    /**
     * 获取图标文本是否双行
     */
    public static boolean isShortcutDoubleLine() {
        AppConfig config = AppConfig.getInstance();
        // val starts false and is replaced only when both levels exist, so a missing group,
        // missing text_style or missing double_line all give false.
        boolean val = false;
        PropertyList propertyList = (PropertyList) config.get("home_shortcut_icon_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                val = (boolean) textStyle.getOrDefault("double_line",false);
            }
        }
        return val;
    }

    /**
     * 获取桌面应用图标名称文本颜色
     */
    @SuppressWarnings("unchecked")
    public static Color2 getShortcutTextColor() {
        AppConfig config = AppConfig.getInstance();
        // Starts from Color2.DEFAULT_COLOR and, when text_style exists, overwrites all four
        // channels from the stored list by position: index 0 is r, 1 is g, 2 is b and 3 is a, the
        // order setShortcutTextColor writes.
        Color2 color2 = new Color2(Color2.DEFAULT_COLOR);
        PropertyList propertyList = (PropertyList) config.get("home_shortcut_icon_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                // The generic cast is unchecked, so the element type is only checked when each
                // element is read and assigned to a channel.
                ArrayList<Float> color = (ArrayList<Float>) textStyle.getValue("text_color");
                color2.r = color.get(0);
                color2.g = color.get(1);
                color2.b = color.get(2);
                color2.a = color.get(3);
            }
        }
        return color2;
    }

    /**
     * 设置桌面应用图标名称文本颜色
     */
    public static void setShortcutTextColor(Color2 color2) {
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList = (PropertyList) config.get("home_shortcut_icon_style");
        PropertyList textStyle;
        // The list is filled in r, g, b, a order so its indexes match the getter; for example a
        // Color2 with r=1, g=1, b=1, a=0.5 is stored as [1.0, 1.0, 1.0, 0.5].
        ArrayList<Float> colors = new ArrayList<>();
        if (propertyList != null) {
            textStyle = (PropertyList) propertyList.getValue("text_style");
            colors.add(color2.r);
            colors.add(color2.g);
            colors.add(color2.b);
            colors.add(color2.a);
            // The colour is stored only when text_style already exists; otherwise it is dropped
            // without error and nothing is flushed.
            if (textStyle != null) {
                textStyle.put("text_color",colors);
                config.put("home_shortcut_icon_style",propertyList);
                config.flush();
            }
        }
    }

    /**
     * 获取桌面应用图标名称文本阴影模糊度等级
     */
    public static int getShortcutShadowBlurLevel() {
        // val starts at 1, so a missing group or missing text_style reports level 1, while a
        // text_style with no shadow_blur reads 3.0f and reports level 0.
        int val = 1;
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList = (PropertyList) config.get("home_shortcut_icon_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                // The cast unboxes a stored Float. Exact float comparison works because the setter
                // stores only the literals 3.0f, 4.0f and 5.0f; any other value, such as 3.5f,
                // matches no branch and leaves val at 1.
                float blur = (float) textStyle.getOrDefault("shadow_blur", 3.0f);
                if (blur == 3.0f)
                    val = 0;
                else if (blur == 4.0f)
                    val = 1;
                else if (blur == 5.0f)
                    val = 2;
            }
        }
        return val;
    }

    /**
     * 设置桌面应用图标名称文本阴影模糊度等级
     * @param val 0  1  2
     */
    public static void setShortcutShadowBlur(String val) {
        // Takes the level as a String: "0", "1" and "2" become blur 3.0f, 4.0f and 5.0f, so "2"
        // stores 5.0f, which getShortcutShadowBlurLevel maps back to 2.
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList = (PropertyList) config.get("home_shortcut_icon_style");
        if (propertyList != null) {
            propertyList.put("shadow_blur",val);
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                // A string other than "0", "1" or "2" matches no branch and leaves text_style
                // unchanged, though the group is still put back and flushed; a null val throws
                // NullPointerException here once text_style exists.
                if (val.equals("0"))
                    textStyle.put("shadow_blur", 3.0f);
                else if (val.equals("1"))
                    textStyle.put("shadow_blur", 4.0f);
                else if (val.equals("2"))
                    textStyle.put("shadow_blur", 5.0f);
                config.put("home_shortcut_icon_style", propertyList);
                config.flush();
            }
        }
    }

    /**
     * 获取桌面应用图标名称是否显示阴影
     */
    public static boolean isShortcutShadowEnable() {
        AppConfig config = AppConfig.getInstance();
        // val starts true, so the label shadow is on when the group, text_style or shadow_enable
        // key is missing.
        boolean val = true;
        PropertyList propertyList = (PropertyList) config.get("home_shortcut_icon_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                val = (boolean) textStyle.getOrDefault("shadow_enable", true);
            }
        }
        return val;
    }

    /**
     * 设置桌面应用图标文本阴影是否显示
     * @param val true or false
     */
    public static void setShortcutShadowEnable(boolean val) {
        AppConfig config = AppConfig.getInstance();
        // Writes shadow_enable into the existing text_style of home_shortcut_icon_style; with
        // either level missing the call does nothing.
        PropertyList propertyList = (PropertyList) config.get("home_shortcut_icon_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                textStyle.put("shadow_enable", val);
                config.put("home_shortcut_icon_style",propertyList);
                config.flush();
            }
        }
    }

    /**
     * 获取桌面图标拖动时的外轮廓类型
     */
    public static int getHomeWorkspaceDragOutlineType() {
        AppConfig config = AppConfig.getInstance();
        // An absent home_workspace_style group and an absent drag_outline_type key both give
        // outline type 0.
        PropertyList propertyList = (PropertyList) config.get("home_workspace_style");
        if (propertyList != null) {
            return (int) propertyList.getOrDefault("drag_outline_type", 0);
        }
        return 0;
    }

    /**
     * 设置抽屉行图标个数
     */
    public static void setDrawerIconCellNumX(int val) {
        // Drawer row width is a top-level int, written and flushed with no check on its range.
        AppConfig config = AppConfig.getInstance();
        config.put("drawer_icon_cell_num_x", val);
        config.flush();
    }

    /**
     * 获取抽屉行图标个数
     */
    public static int getDrawerIconCellNumX() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives 5 icons per drawer row, one more than the home grid's default 4
        // columns.
        return (int) config.getOrDefault("drawer_icon_cell_num_x",5);
    }

    /**
     * 设置抽屉列图标个数
     */
    public static void setDrawerIconCellNumY(int val) {
        // Top-level int for the drawer's second grid dimension, flushed at once.
        AppConfig config = AppConfig.getInstance();
        config.put("drawer_icon_cell_num_y", val);
        config.flush();
    }

    /**
     * 获取抽屉列图标个数
     */
    public static int getDrawerIconCellNumY() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives 4, so a fresh drawer grid is 5 by 4.
        return (int)config.getOrDefault("drawer_icon_cell_num_y", 4);
    }

    /**
     * 设置是否开启抽屉
     */
    public static void setDrawerEnable(boolean enable) {
        // Top-level boolean; flushing here makes the change persist before the next read.
        AppConfig config = AppConfig.getInstance();
        config.put("drawer_enable", enable);
        config.flush();
    }

    /**
     * 获取抽屉是否开启
     */
    public static boolean isDrawerEnable() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives false, so the drawer is off until enabled.
        return (boolean)config.getOrDefault("drawer_enable", false);
    }


    /**
     * 设置是否允许抽屉分页
     */
    public static void setDrawerDividePage(boolean val) {
        // Stored as a top-level boolean, separate from the drawer_page_style group that holds the
        // drawer's looping and animation settings.
        AppConfig config = AppConfig.getInstance();
        config.put("drawer_divide_page", val);
        config.flush();
    }

    /**
     * 获取抽屉是否允许分页
     */
    public static boolean isDrawerDividePage() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives false, so paging is off by default.
        return (boolean) config.getOrDefault("drawer_divide_page", false);
    }

    /**
     * 设置抽屉页面是否循环滚动
     */
    public static void setDrawerPageTransLoopback(boolean loop) {
        AppConfig config = AppConfig.getInstance();
        // Works only on an existing drawer_page_style group; without it nothing is written or
        // flushed.
        PropertyList propertyList = (PropertyList) config.get("drawer_page_style");
        if (propertyList != null) {
            propertyList.put("trans_loopback", loop);
            config.put("drawer_page_style", propertyList);
            config.flush();
        }
    }

    /**
     * 获取抽屉页面是否循环滚动
     */
    public static boolean isDrawerPageTransLoopback() {
        AppConfig config = AppConfig.getInstance();
        // Returns true when drawer_page_style is missing or lacks trans_loopback, matching the
        // home workspace default.
        PropertyList propertyList = (PropertyList) config.get("drawer_page_style");
        if (propertyList != null) {
            return (boolean)propertyList.getOrDefault("trans_loopback", true);
        }
        return true;
    }

    /**
     * 设置抽屉屏幕动画类型
     */
    public static void setDrawerScreenBarrelId(int id) {
        AppConfig config = AppConfig.getInstance();
        // The animation id is kept inside drawer_page_style, so it cannot be stored until that
        // group exists.
        PropertyList propertyList =  (PropertyList) config.get("drawer_page_style");
        if (propertyList != null) {
            propertyList.put("drawer_screen_barrel_id", id);
            config.put("drawer_page_style", propertyList);
            config.flush();
        }
    }

    /**
     * 获取抽屉屏幕动画类型
     */
    public static int getDrawerScreenBarrelId() {
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList= (PropertyList) config.get("drawer_page_style");
        if (propertyList != null) {
            // An absent group and an absent id both give 24, so the two fallbacks agree.
            return (int)propertyList.getOrDefault("drawer_screen_barrel_id", 24);
        }
        return 24;
    }

    /**
     * 设置抽屉屏幕图标排序类型
     */
    public static void setDrawerScreenAppSortStyle(int type) {
        // Like the animation id, the sort style is written only into an existing drawer_page_style
        // group.
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList = (PropertyList) config.get("drawer_page_style");
        if (propertyList != null) {
            propertyList.put("drawer_screen_app_sort_style", type);
            config.put("drawer_page_style", propertyList);
            config.flush();
        }
    }

    /**
     * 获取抽屉屏幕图标排序类型
     */
    public static int getDrawerScreenAppSortStyle() {
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList = (PropertyList) config.get("drawer_page_style");
        if (propertyList != null) {
            // An absent group or key gives sort style 0.
            return (int)propertyList.getOrDefault("drawer_screen_app_sort_style", 0);
        }
        return 0;
    }

    /**
     * 获取抽屉程序文本颜色
     */
    @SuppressWarnings("unchecked")
    public static Color2 getDrawerAppiconTextColor() {
        AppConfig config = AppConfig.getInstance();
        // Same four-channel read as the home shortcut colour, but from drawer_appicon_style and
        // its text_style; DEFAULT_COLOR is kept when either level is missing.
        Color2 color2 = new Color2(Color2.DEFAULT_COLOR);
        PropertyList propertyList = (PropertyList) config.get("drawer_appicon_style");
        if (propertyList != null) {
            PropertyList textProperty = (PropertyList) propertyList.getValue("text_style");
            if (textProperty != null) {
                ArrayList<Float> colorList = (ArrayList<Float>) textProperty.getValue("text_color");
                color2.r = colorList.get(0);
                color2.g = colorList.get(1);
                color2.b = colorList.get(2);
                color2.a = colorList.get(3);
            }
        }
        return color2;
    }

    /**
     * 设置抽屉程序文本颜色
     */
    public static void setDrawerAppiconTextColor(Color2 color2) {
        AppConfig config = AppConfig.getInstance();
        // The colour list is built only after text_style is found, in r, g, b, a order, so index
        // positions match getDrawerAppiconTextColor.
        PropertyList propertyList = (PropertyList) config.get("drawer_appicon_style");
        ArrayList<Float> colors = new ArrayList<>();
        if (propertyList != null) {
            PropertyList textProperty= (PropertyList) propertyList.getValue("text_style");
            if (textProperty != null) {
                colors.add(color2.r);
                colors.add(color2.g);
                colors.add(color2.b);
                colors.add(color2.a);
                textProperty.put("text_color",colors);
                config.put("drawer_appicon_style",propertyList);
                config.flush();
            }
        }
    }

    /**
     * 获取抽屉程序文本阴影模糊度等级
     */
    public static int getDrawerAppiconShadowBlurLevel() {
        // val starts at 1, which is what a missing drawer_appicon_style or text_style reports.
        int val = 1;
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList = (PropertyList) config.get("drawer_appicon_style");
        if (propertyList != null) {
            PropertyList textProperty = (PropertyList) propertyList.getValue("text_style");
            if (textProperty != null) {
                // A missing shadow_blur reads as 3.0f, as in the other blur getters.
                float blur = (float) textProperty.getOrDefault("shadow_blur", 3.0f);
                // 3.0f maps to 0, 4.0f to 1 and 5.0f to 2; a value outside these leaves val at 1.
                if (blur == 3.0f)
                    val = 0;
                else if (blur == 4.0f)
                    val = 1;
                else if (blur == 5.0f)
                    val = 2;
            }
        }
        return val;
    }

    /**
     * 设置抽屉程序文本阴影模糊度
     * @param val 0 1 2
     */
    public static void setDrawerAppiconShadowBlur(String val) {
        // Uses the same "0", "1", "2" to 3.0f, 4.0f, 5.0f mapping as the home shortcut setter, on
        // drawer_appicon_style.
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList = (PropertyList) config.get("drawer_appicon_style");
        if (propertyList != null) {
            propertyList.put("shadow_blur", val);
            PropertyList textProperty = (PropertyList) propertyList.getValue("text_style");
            if (textProperty != null) {
                // Unmatched strings write nothing into text_style, yet the group is still put back
                // and flushed below.
                if (val.equals("0"))
                    textProperty.put("shadow_blur", 3.0f);
                else if (val.equals("1"))
                    textProperty.put("shadow_blur", 4.0f);
                else if (val.equals("2"))
                    textProperty.put("shadow_blur", 5.0f);
                config.put("drawer_appicon_style", propertyList);
                config.flush();
            }
        }
    }

    /**
     * 获取抽屉程序文本是否显示阴影
     */
    public static boolean isDrawerAppiconShadowEnable() {
        AppConfig config = AppConfig.getInstance();
        // A missing group, text_style or shadow_enable key all leave val at true.
        PropertyList propertyList = (PropertyList) config.get("drawer_appicon_style");
        boolean val = true;
        if (propertyList != null) {
            PropertyList textProperty = (PropertyList) propertyList.getValue("text_style");
            if (textProperty != null) {
                val = (boolean) textProperty.getOrDefault("shadow_enable", true);
            }
        }
        return val;
    }

    /**
     * 设置抽屉程序是否显示阴影
     */
    public static void setDrawerAppiconShadowEnable(boolean val) {
        AppConfig config = AppConfig.getInstance();
        // Requires both drawer_appicon_style and its text_style; a missing level makes the call do
        // nothing.
        PropertyList propertyList = (PropertyList) config.get("drawer_appicon_style");
        if (propertyList != null) {
            PropertyList textProperty = (PropertyList) propertyList.getValue("text_style");
            if (textProperty != null) {
                textProperty.put("shadow_enable", val);
                config.put("drawer_appicon_style", propertyList);
                config.flush();
            }
        }
    }

    /**
     * 获取抽屉程序是否显示文本
     */
    public static boolean isDrawerAppiconTextEnable() {
        AppConfig config = AppConfig.getInstance();
        // text_enable sits directly in drawer_appicon_style, not in its text_style, so only the
        // outer group must exist.
        PropertyList propertyList = (PropertyList) config.get("drawer_appicon_style");
        if (propertyList != null) {
            return (boolean) propertyList.getOrDefault("text_enable", true);
        }
        return true;
    }

    /**
     * 设置抽屉程序是否显示文本
     */
    public static void setDrawerAppiconTextEnable(boolean val) {
        AppConfig config = AppConfig.getInstance();
        // Writes text_enable on the outer group and flushes; nothing happens if the group is
        // absent.
        PropertyList propertyList = (PropertyList) config.get("drawer_appicon_style");
        if (propertyList != null) {
            propertyList.put("text_enable", val);
            config.put("drawer_appicon_style", propertyList);
            config.flush();
        }
    }

    /**
     * 设置图标文本是否为双行
     */
    public static void setDrawerAppiconDoubleLine(boolean val) {
        AppConfig config = AppConfig.getInstance();
        // Writes double_line into text_style two levels down; with either level missing no flush
        // occurs.
        PropertyList propertyList = (PropertyList) config.get("drawer_appicon_style");
        if (propertyList != null) {
            PropertyList textProperty = (PropertyList) propertyList.getValue("text_style");
            if (textProperty != null) {
                textProperty.put("double_line", val);
                config.put("drawer_appicon_style", propertyList);
                config.flush();
            }
        }
    }

    /**
     * 获取图标文本是否双行
     */
    public static boolean isDrawerAppiconDoubleLine() {
        AppConfig config = AppConfig.getInstance();
        // val starts false and is replaced only when both levels exist.
        boolean val = false;
        PropertyList propertyList = (PropertyList) config.get("drawer_appicon_style");
        if (propertyList != null) {
            PropertyList textProperty = (PropertyList) propertyList.getValue("text_style");
            if (textProperty != null) {
                val = (boolean) textProperty.getOrDefault("double_line",false);
            }
        }
        return val;
    }

    /**
     * 获取抽屉小部件预览文本颜色
     */
    @SuppressWarnings("unchecked")
    public static Color2 getDrawerWidgetPreviewTextColor() {
        AppConfig config = AppConfig.getInstance();
        // Reads the widget preview label colour from drawer_widget_preview_style and its
        // text_style, channel by index 0 to 3, keeping DEFAULT_COLOR when a level is missing.
        Color2 color2 = new Color2(Color2.DEFAULT_COLOR);
        PropertyList propertyList = (PropertyList) config.get("drawer_widget_preview_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                ArrayList<Float> colors = (ArrayList<Float>) textStyle.getValue("text_color");
                color2.r = colors.get(0);
                color2.g = colors.get(1);
                color2.b = colors.get(2);
                color2.a = colors.get(3);
            }
        }
        return color2;
    }

    /**
     * 设置抽屉小部件预览文本颜色
     */
    public static void setDrawerWidgetPreviewTextColor(Color2 color2) {
        AppConfig config = AppConfig.getInstance();
        // Writes the four channels in r, g, b, a order into an existing text_style only.
        PropertyList propertyList = (PropertyList) config.get("drawer_widget_preview_style");
        ArrayList<Float> colors = new ArrayList<>();
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                colors.add(color2.r);
                colors.add(color2.g);
                colors.add(color2.b);
                colors.add(color2.a);
                textStyle.put("text_color",colors);
                config.put("drawer_widget_preview_style",propertyList);
                config.flush();
            }
        }
    }

    /**
     * 获取抽屉小部件预览文本阴影模糊度等级
     */
    public static int getDrawerWidgetPreviewShadowBlurLevel() {
        // The three tests here are separate ifs rather than an else-if chain; a float equals at
        // most one of 3.0f, 4.0f and 5.0f, so at most one assignment runs and the mapping is the
        // same as in the other blur getters.
        int val = 1;
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList = (PropertyList) config.get("drawer_widget_preview_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                float blur = (float) textStyle.getOrDefault("shadow_blur", 3.0f);
                if (blur == 3.0f)
                    val = 0;
                if (blur == 4.0f)
                    val = 1;
                if (blur == 5.0f)
                    val = 2;
            }
        }
        return val;
    }

    /**
     * 设置抽屉小部件预览文本阴影模糊度等级
     * @param val 0 1 2
     */
    public static void setDrawerWidgetPreviewShadowBlur(String val) {
        AppConfig config = AppConfig.getInstance();
        // Same level-to-blur mapping as the other blur setters, applied to
        // drawer_widget_preview_style.
        PropertyList propertyList = (PropertyList) config.get("drawer_widget_preview_style");
        if (propertyList != null) {
            propertyList.put("shadow_blur",val);
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                if (val.equals("0"))
                    textStyle.put("shadow_blur", 3.0f);
                else if (val.equals("1"))
                    textStyle.put("shadow_blur", 4.0f);
                else if (val.equals("2"))
                    textStyle.put("shadow_blur", 5.0f);
                config.put("drawer_widget_preview_style", propertyList);
                config.flush();
            }
        }
    }

    /**
     * 获取抽屉小部件预览文本是否显示阴影
     */
    public static boolean isDrawerWidgetPreviewShadowEnable() {
        // val starts true, so preview label shadows are on when any level or key is missing.
        boolean val = true;
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList = (PropertyList) config.get("drawer_widget_preview_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                val = (boolean) textStyle.getOrDefault("shadow_enable", true);
            }
        }
        return val;
    }

    /**
     * 设置抽屉小部件预览文本是否显示阴影
     */
    public static void setDrawerWidgetPreviewShadowEnable(boolean val) {
        AppConfig config = AppConfig.getInstance();
        // Needs drawer_widget_preview_style and its text_style to exist before shadow_enable can
        // be written.
        PropertyList propertyList = (PropertyList) config.get("drawer_widget_preview_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                textStyle.put("shadow_enable", val);
                config.put("drawer_widget_preview_style", propertyList);
                config.flush();
            }
        }
    }

    /**
     * 获取抽屉小部件预览是否显示文本
     */
    public static boolean isDrawerWidgetPreviewTextEnable() {
        AppConfig config = AppConfig.getInstance();
        // text_enable is read from the outer preview group; a missing group or key gives true.
        PropertyList propertyList = (PropertyList) config.get("drawer_widget_preview_style");
        if (propertyList != null) {
            return (boolean) propertyList.getOrDefault("text_enable", true);
        }
        return true;
    }

    /**
     * 设置抽屉小部件预览是否显示文本
     */
    public static void setDrawerWidgetPreviewTextEnable(boolean val) {
        AppConfig config = AppConfig.getInstance();
        // Writes text_enable on the outer group only, so text_style does not need to exist.
        PropertyList propertyList = (PropertyList) config.get("drawer_widget_preview_style");
        if (propertyList != null) {
            propertyList.put("text_enable", val);
            config.put("drawer_widget_preview_style", propertyList);
            config.flush();
        }
    }

    /**
     * 设置抽屉小部件预览文本是否为双行
     */
    public static void setDrawerWidgetPreviewDoubleLine(boolean val) {
        AppConfig config = AppConfig.getInstance();
        // Writes double_line inside text_style; a missing group or text_style skips the write and
        // flush.
        PropertyList propertyList = (PropertyList) config.get("drawer_widget_preview_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                textStyle.put("double_line", val);
                config.put("drawer_widget_preview_style", propertyList);
                config.flush();
            }
        }
    }

    /**
     * 获取抽屉小部件预览文本是否为双行
     */
    public static boolean isDrawerWidgetPreviewDoubleLine() {
        // This getter starts val at true and uses true as the key default, so a missing group,
        // text_style or double_line key all report double-line labels on.
        boolean val = true;
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList = (PropertyList) config.get("drawer_widget_preview_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                val = (boolean) textStyle.getOrDefault("double_line", true);
            }
        }
        return val;
    }

    /**
     * 设置是否显示Hotseat
     */
    public static void setHotseatEnable(boolean enable) {
        // Top-level boolean, flushed at once.
        AppConfig config = AppConfig.getInstance();
        config.put("hotseat_enable", enable);
        config.flush();
    }

    /**
     * 获取Hotseat是否显示
     */
    public static boolean isHotseatEnable() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives true, so the hotseat shows until it is turned off.
        return (boolean) config.getOrDefault("hotseat_enable", true);
    }

    /**
     * 设置Hotseat页面个数
     */
    public static void setHomeHotseatPageCount(int count) {
        // The page count is stored unchecked; 0 or a negative count is written as given.
        AppConfig config = AppConfig.getInstance();
        config.put("home_hotseat_page_count", count);
        config.flush();
    }

    /**
     * 获取Hotseat页面个数
     */
    public static int getHomeHotseatPageCount() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives a single hotseat page.
        return (int) config.getOrDefault("home_hotseat_page_count",1);
    }

    /**
     * 设置Hotseat单元格个数
     */
    public static void setHomeHotseatCellNum(int val) {
        // Top-level int for the hotseat's cell count, flushed at once.
        AppConfig config = AppConfig.getInstance();
        config.put("home_hotseat_cell_num", val);
        config.flush();
    }

    /**
     * 获取Hotseat单元格个数
     */
    public static int getHomeHotseatCellNum() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives 5 hotseat cells.
        return (int) config.getOrDefault("home_hotseat_cell_num",5);
    }

    /**
     * 设置Hotseat是否可循环滚动
     */
    public static void setHomeHotseatTransLoopback(boolean loop) {
        AppConfig config = AppConfig.getInstance();
        // Writes into home_hotseat_style only when that group exists.
        PropertyList propertyList = (PropertyList) config.get("home_hotseat_style");
        if (propertyList != null) {
            propertyList.put("trans_loopback", loop);
            config.put("home_hotseat_style", propertyList);
            config.flush();
        }
    }

    /**
     * 获取Hotseat是否可循环滚动
     */
    public static boolean isHomeHotseatTransLoopback() {
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList = (PropertyList) config.get("home_hotseat_style");
        if (propertyList != null) {
            // A missing group or key gives true, so hotseat paging loops by default.
            return (boolean)propertyList.getOrDefault("trans_loopback", true);
        }
        return true;
    }

    /**
     * 设置Hotseat图标是否显示文本
     */
    public static void setHomeHotseatTextEnable(boolean enable) {
        AppConfig config = AppConfig.getInstance();
        // text_enable is stored directly in home_hotseat_style, the same group as the loop
        // setting.
        PropertyList propertyList = (PropertyList) config.get("home_hotseat_style");
        if (propertyList != null) {
            propertyList.put("text_enable", enable);
            config.put("home_hotseat_style", propertyList);
            config.flush();
        }
    }

    /**
     * 获取Hotseat图标是否显示文本
     */
    public static boolean isHomeHotseatTextEnable() {
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList = (PropertyList) config.get("home_hotseat_style");
        if (propertyList != null) {
            // Returns true when home_hotseat_style or its text_enable is missing.
            return (boolean) propertyList.getOrDefault("text_enable", true);
        }
        return true;
    }

    /**
     * 设置Hotseat图标文本是否双行
     */
    public static void setHomeHotseatDoubleLine(boolean val) {
        AppConfig config = AppConfig.getInstance();
        // double_line goes into the text_style inside home_hotseat_style, while the hotseat colour
        // and shadow settings use the separate home_hotseat_icon_style group.
        PropertyList propertyList = (PropertyList) config.get("home_hotseat_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                textStyle.put("double_line", val);
                config.put("home_hotseat_style", propertyList);
                config.flush();
            }
        }
    }

    /**
     * 获取Hotseat图标文本是否双行
     */
    public static boolean isHomeHotseatDoubleLine() {
        AppConfig config = AppConfig.getInstance();
        // val starts false and is replaced only when both levels exist.
        boolean val = false;
        PropertyList propertyList = (PropertyList) config.get("home_hotseat_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                val = (boolean) textStyle.getOrDefault("double_line",false);
            }
        }
        return val;
    }

    /**
     * 获取Hotseat图标文本颜色
     */
    @SuppressWarnings("unchecked")
    public static Color2 getHomeHotseatIconTextColor() {
        AppConfig config = AppConfig.getInstance();
        // Reads from home_hotseat_icon_style, not home_hotseat_style, so the hotseat colour and
        // the hotseat double-line flag sit in two different groups; channels are read by index 0
        // to 3 as r, g, b, a.
        Color2 color2 = new Color2(Color2.DEFAULT_COLOR);
        PropertyList propertyList = (PropertyList) config.get("home_hotseat_icon_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                ArrayList<Float> color = (ArrayList<Float>) textStyle.getValue("text_color");
                color2.r = color.get(0);
                color2.g = color.get(1);
                color2.b = color.get(2);
                color2.a = color.get(3);
            }
        }
        return color2;
    }

    /**
     * 设置Hotseat图标文本颜色
     */
    public static void setHomeHotseatIconTextColor(Color2 color2) {
        AppConfig config = AppConfig.getInstance();
        ArrayList<Float> colors = new ArrayList<>();
        // Writes the colour list in r, g, b, a order into home_hotseat_icon_style's text_style,
        // only when both exist.
        PropertyList propertyList = (PropertyList) config.get("home_hotseat_icon_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                colors.add(color2.r);
                colors.add(color2.g);
                colors.add(color2.b);
                colors.add(color2.a);
                textStyle.put("text_color",colors);
                config.put("home_hotseat_icon_style",propertyList);
                config.flush();
            }
        }
    }

    /**
     * 获取Hotseat图标文本阴影模糊度等级
     */
    public static int getHomeHotseatIconShadowBlurLevel() {
        AppConfig config = AppConfig.getInstance();
        // val starts at 1 for a missing home_hotseat_icon_style or text_style.
        int val = 1;
        PropertyList propertyList = (PropertyList) config.get("home_hotseat_icon_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                float blur = (float) textStyle.getOrDefault("shadow_blur", 3.0f);
                // Independent ifs, as in the widget preview getter; at most one matches, so 3.0f
                // gives 0, 4.0f gives 1, 5.0f gives 2 and anything else leaves 1.
                if (blur == 3.0f)
                    val = 0;
                if (blur == 4.0f)
                    val = 1;
                if (blur == 5.0f)
                    val = 2;
            }
        }
        return val;
    }

    /**
     * 设置Hotseat图标文本阴影模糊度
     */
    public static void setHomeHotseatIconShadowBlur(String val) {
        AppConfig config = AppConfig.getInstance();
        // Same "0", "1", "2" to 3.0f, 4.0f, 5.0f mapping, applied to home_hotseat_icon_style.
        PropertyList propertyList = (PropertyList) config.get("home_hotseat_icon_style");
        if (propertyList != null) {
            propertyList.put("shadow_blur",val);
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                if (val.equals("0"))
                    textStyle.put("shadow_blur", 3.0f);
                else if (val.equals("1"))
                    textStyle.put("shadow_blur", 4.0f);
                else if (val.equals("2"))
                    textStyle.put("shadow_blur", 5.0f);
                config.put("home_hotseat_icon_style", propertyList);
                config.flush();
            }
        }
    }

    /**
     * 获取Hotseat图标是否显示阴影
     */
    public static boolean isHomeHotseatIconShadowEnable() {
        AppConfig config = AppConfig.getInstance();
        // val starts true, so hotseat label shadows are on when anything along the path is
        // missing.
        boolean val = true;
        PropertyList propertyList = (PropertyList) config.get("home_hotseat_icon_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                val = (boolean) textStyle.getOrDefault("shadow_enable", true);
            }
        }
        return val;
    }

    /**
     * 设置Hotseat图标是否显示阴影
     */
    public static void setHomeHotseatIconShadowEnable(boolean val) {
        AppConfig config = AppConfig.getInstance();
        // Writes shadow_enable into home_hotseat_icon_style's text_style; a missing level leaves
        // everything unchanged.
        PropertyList propertyList = (PropertyList) config.get("home_hotseat_icon_style");
        if (propertyList != null) {
            PropertyList textStyle = (PropertyList) propertyList.getValue("text_style");
            if (textStyle != null) {
                textStyle.put("shadow_enable", val);
                config.put("home_hotseat_icon_style", propertyList);
                config.flush();
            }
        }
    }

    /**
     * 获取文件夹打开时显示样式
     */
    public static int getFolderOpenViewStyle() {
        AppConfig config = AppConfig.getInstance();
        // The stored value may be a String, because setFolderOpenViewStyle takes a String, or an
        // Integer, such as the default 0.
        Object style = config.getOrDefault("folder_open_view_style", 0);
        // A stored "2" is parsed to 2, while an Integer is unboxed; a String that is not a whole
        // number makes Integer.parseInt throw NumberFormatException.
        return style instanceof String ? Integer.parseInt((String) style) : (int) style;
    }

    /**
     * 设置文件夹打开时显示样式
     */
    public static void setFolderOpenViewStyle(String val) {
        AppConfig config = AppConfig.getInstance();
        // The style is stored as the String given, not as an int, which is why the getter accepts
        // both types.
        config.put("folder_open_view_style", val);
        config.flush();
    }

    /**
     * 获取文件夹是否显示应用推荐
     */
    public static boolean isFolderAppRecommendations() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives true, so recommendations show inside folders by default.
        return (boolean) config.getOrDefault("folder_app_recommendations", true);
    }

    /**
     * 设置文件夹是否显示应用推荐
     */
    public static void setFolderAppRecommendations(boolean enable) {
        AppConfig config = AppConfig.getInstance();
        // Top-level boolean, flushed at once.
        config.put("folder_app_recommendations", enable);
        config.flush();
    }

    /**
     * 获取文件夹中应用程序图标文本是否显示
     */
    public static boolean isFolderShortcutTextEnable() {
        AppConfig config = AppConfig.getInstance();
        boolean val = true;
        // Folder settings go through folderview_style and then its shortcut_icon_style;
        // text_enable is read from that second level.
        PropertyList propertyList = (PropertyList) config.get("folderview_style");
        if (propertyList != null) {
            PropertyList shortcutStyle = (PropertyList) propertyList.getValue("shortcut_icon_style");
            if (shortcutStyle != null) {
                val = (boolean) shortcutStyle.getOrDefault("text_enable", true);
            }
        }
        return val;
    }

    /**
     * 设置文件夹中应用程序图标文本是否显示
     */
    public static void setFolderShortcutTextEnable(boolean enable) {
        AppConfig config = AppConfig.getInstance();
        // Writes only when both folderview_style and its shortcut_icon_style exist; the outer
        // group is put back and flushed.
        PropertyList propertyList = (PropertyList) config.get("folderview_style");
        if (propertyList != null) {
            PropertyList shortcutStyle = (PropertyList) propertyList.getValue("shortcut_icon_style");
            if (shortcutStyle != null) {
                shortcutStyle.put("text_enable", enable);
                config.put("folderview_style", propertyList);
                config.flush();
            }
        }
    }

    /**
     * 设置文件夹中应用程序图标文本是否为双行
     */
    public static void setFolderShortcutDoubleLine(boolean enable) {
        AppConfig config = AppConfig.getInstance();
        // The double-line flag is three levels deep: folderview_style, then shortcut_icon_style,
        // then text_style; a missing level at any depth skips the write.
        PropertyList propertyList = (PropertyList) config.get("folderview_style");
        if (propertyList != null) {
            PropertyList shortcutStyle = (PropertyList) propertyList.getValue("shortcut_icon_style");
            if (shortcutStyle != null) {
                PropertyList textStyle = (PropertyList) shortcutStyle.getValue("text_style");
                if (textStyle != null) {
                    textStyle.put("double_line", enable);
                    config.put("folderview_style", propertyList);
                    config.flush();
                }
            }
        }
    }

    /**
     * 获取文件夹中应用程序图标文本是否双行
     */
    public static boolean isFolderShortcutDoubleLine() {
        AppConfig config = AppConfig.getInstance();
        // val starts false and is replaced only when all three levels exist.
        boolean val = false;
        PropertyList propertyList = (PropertyList) config.get("folderview_style");
        if (propertyList != null) {
            PropertyList shortcutStyle = (PropertyList) propertyList.getValue("shortcut_icon_style");
            if (shortcutStyle != null) {
                PropertyList textStyle = (PropertyList) shortcutStyle.getValue("text_style");
                if (textStyle != null) {
                    val = (boolean) textStyle.getOrDefault("double_line", false);
                }
            }
        }
        return val;
    }

    /**
     * 获取文件夹中应用程序图标文本颜色
     */
    @SuppressWarnings("unchecked")
    public static Color2 getFolderShortcutTextColor() {
        AppConfig config = AppConfig.getInstance();
        // Unlike the other colour getters, this one also checks that text_color exists, so
        // DEFAULT_COLOR is kept when the key is missing as well as when any of the three levels
        // is.
        Color2 color2 = new Color2(Color2.DEFAULT_COLOR);
        PropertyList propertyList = (PropertyList) config.get("folderview_style");
        if (propertyList != null) {
            PropertyList shortcutStyle = (PropertyList) propertyList.getValue("shortcut_icon_style");
            if (shortcutStyle != null) {
                PropertyList textStyle = (PropertyList) shortcutStyle.getValue("text_style");
                if (textStyle != null) {
                    ArrayList<Float> color = (ArrayList<Float>) textStyle.getValue("text_color");
                    if (color != null) {
                        color2.r = color.get(0);
                        color2.g = color.get(1);
                        color2.b = color.get(2);
                        color2.a = color.get(3);
                    }
                }
            }
        }
        return color2;
    }

    /**
     * 设置文件夹中应用程序图标文本颜色
     */
    public static void setFolderShortcutTextColor(Color2 color2) {
        AppConfig config = AppConfig.getInstance();
        // Walks the same three levels as the getter and builds the r, g, b, a list only once
        // text_style is found.
        PropertyList propertyList = (PropertyList) config.get("folderview_style");
        PropertyList shortcutStyle;
        PropertyList textStyle;
        ArrayList<Float> colors;
        if (propertyList != null) {
            shortcutStyle = (PropertyList) propertyList.getValue("shortcut_icon_style");
            if (shortcutStyle != null) {
                textStyle = (PropertyList) shortcutStyle.getValue("text_style");
                if (textStyle != null) {
                    colors = new ArrayList<>();
                    colors.add(color2.r);
                    colors.add(color2.g);
                    colors.add(color2.b);
                    colors.add(color2.a);
                    textStyle.put("text_color",colors);
                    config.put("folderview_style",propertyList);
                    config.flush();
                }
            }
        }
    }

    /**
     * 获取文件夹中应用程序图标文本阴影模糊度等级
     */
    public static int getFolderShortcutShadowBlurLevel() {
        // val starts at 1 for a missing level; a text_style without shadow_blur reads 3.0f and
        // reports 0.
        int val = 1;
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList = (PropertyList) config.get("folderview_style");
        if (propertyList != null) {
            PropertyList shortcutStyle = (PropertyList) propertyList.getValue("shortcut_icon_style");
            if (shortcutStyle != null) {
                PropertyList textStyle = (PropertyList) shortcutStyle.getValue("text_style");
                if (textStyle != null) {
                    float blur = (float) textStyle.getOrDefault("shadow_blur", 3.0f);
                    if (blur == 3.0f)
                        val = 0;
                    else if (blur == 4.0f)
                        val = 1;
                    else if (blur == 5.0f)
                        val = 2;
                }
            }
        }
        return val;
    }

    /**
     * 设置文件夹中应用程序图标文本阴影模糊度等级
     * @param val 0  1  2
     */
    public static void setFolderShortcutShadowBlur(String val) {
        // Applies the shared "0", "1", "2" to 3.0f, 4.0f, 5.0f mapping at the third level, so "1"
        // stores 4.0f and getFolderShortcutShadowBlurLevel reads it back as 1.
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList = (PropertyList) config.get("folderview_style");
        if (propertyList != null) {
            PropertyList shortcutStyle = (PropertyList) propertyList.getValue("shortcut_icon_style");
            if (shortcutStyle != null) {
                PropertyList textStyle = (PropertyList) shortcutStyle.getValue("text_style");
                if (textStyle != null) {
                    if (val.equals("0"))
                        textStyle.put("shadow_blur", 3.0f);
                    else if (val.equals("1"))
                        textStyle.put("shadow_blur", 4.0f);
                    else if (val.equals("2"))
                        textStyle.put("shadow_blur", 5.0f);
                    config.put("folderview_style", propertyList);
                    config.flush();
                }
            }
        }
    }


    /**
     * 获取文件夹中应用程序图标文本是否显示阴影
     */
    public static boolean isFolderShortcutShadowEnable() {
        // Here val starts false and the key default is false, so folder label shadows are off
        // unless shadow_enable was set true, unlike the home, drawer and hotseat shadow getters.
        AppConfig config = AppConfig.getInstance();
        boolean val = false;
        PropertyList propertyList = (PropertyList) config.get("folderview_style");
        if (propertyList != null) {
            PropertyList shortcutStyle = (PropertyList) propertyList.getValue("shortcut_icon_style");
            if (shortcutStyle != null) {
                PropertyList textStyle = (PropertyList) shortcutStyle.getValue("text_style");
                if (textStyle != null) {
                    val = (boolean) textStyle.getOrDefault("shadow_enable", false);
                }
            }
        }
        return val;
    }

    /**
     * 设置文件夹中应用程序图标文本是否显示阴影
     */
    public static void setFolderShortcutShadowEnable(boolean val) {
        // Needs all three folder levels to exist before shadow_enable is written and flushed.
        AppConfig config = AppConfig.getInstance();
        PropertyList propertyList = (PropertyList) config.get("folderview_style");
        if (propertyList != null) {
            PropertyList shortcutStyle = (PropertyList) propertyList.getValue("shortcut_icon_style");
            if (shortcutStyle != null) {
                PropertyList textStyle = (PropertyList) shortcutStyle.getValue("text_style");
                if (textStyle != null) {
                    textStyle.put("shadow_enable", val);
                    config.put("folderview_style", propertyList);
                    config.flush();
                }
            }
        }
    }

    /**
     * 获取是否自动整理图标
     */
    public static boolean isAutoAssortIcons() {
        // An absent key gives true, so automatic icon sorting is on by default.
        AppConfig config = AppConfig.getInstance();
        return (boolean) config.getOrDefault("auto_assort_icons", true);
    }

    /**
     * 设置是否显示通知
     */
    public static void setNotificationShowEnable(boolean enable) {
        // Top-level boolean, flushed at once.
        AppConfig config = AppConfig.getInstance();
        config.put("notification_show_enable", enable);
        config.flush();
    }

    /**
     * 获取是否显示通知
     */
    public static boolean isNotificationShowEnable() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives false, so notifications stay hidden until enabled.
        return (boolean) config.getOrDefault("notification_show_enable", false);
    }

    /**
     * 设置通知显示风格
     */
    public static void setNotificationStyle(int type) {
        // The style type is stored as given, with no check on its range.
        AppConfig config = AppConfig.getInstance();
        config.put("notification_style", type);
        config.flush();
    }

    /**
     * 获取通知显示风格
     */
    public static int getNotificationStyle() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives style 0.
        return (int) config.getOrDefault("notification_style", 0);
    }

    /**
     * 获取主屏幕页面切换动画类型
     */
    public static int getHomeWorkspaceBarrelId() {
        AppConfig config = AppConfig.getInstance();
        // Falls back to Integer.MAX_VALUE when home_workspace_barrel_id was never set, so a stored
        // id can always be told apart from the default unless MAX_VALUE itself was stored.
        return (int) config.getOrDefault("home_workspace_barrel_id",Integer.MAX_VALUE);
    }

    /**
     * 设置主屏幕页面切换动画类型
     */
    public static void setHomeWorkspaceBarrelId(int id) {
        AppConfig config = AppConfig.getInstance();
        // Top-level int, flushed at once; the value is not checked.
        config.put("home_workspace_barrel_id", id);
        config.flush();
    }

    /**
     * 获取主屏幕页面切换动画是否摇摆
     */
    public static boolean isHomeWorkspaceBarrelSwing() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives false.
        return (boolean) config.getOrDefault("home_workspace_barrel_swing", false);
    }

    /**
     * 获取抽屉进出页面切换动画类型
     */
    public static int getDrawerHomeTransitionId() {
        AppConfig config = AppConfig.getInstance();
        // Falls back to Integer.MIN_VALUE when drawer_home_transition_id was never set.
        return (int) config.getOrDefault("drawer_home_transition_id", Integer.MIN_VALUE);
    }

    /**
     * 获取图标点击时的效果类型
     */
    public static int getIconClickEffectId() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives click effect 0.
        return (int) config.getOrDefault("icon_click_effect_id", 0);
    }


    /**
     * Stores the status bar visibility flag as a top-level boolean and flushes at once.
     */
    public static void setDisplaySystemStatusbar(boolean enabled) {
        AppConfig config = AppConfig.getInstance();
        config.put("display_system_statusbar", enabled);
        config.flush();
    }

    public static boolean isDisplaySystemStatusbar() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives true, so the system status bar shows by default.
        return (boolean) config.getOrDefault("display_system_statusbar", true);
    }

    /**
     * Stores the status bar transparency flag as a top-level boolean and flushes at once.
     */
    public static void setTransparentSystemStatusbar(boolean enabled) {
        AppConfig config = AppConfig.getInstance();
        config.put("transparent_system_statusbar", enabled);
        config.flush();
    }

    public static boolean isTransparentSystemStatusbar() {
        AppConfig config = AppConfig.getInstance();
        // An absent key gives true, so the status bar is transparent by default.
        return (boolean) config.getOrDefault("transparent_system_statusbar", true);
    }

}
