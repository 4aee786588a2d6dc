/*
 * Runnable that collects the launcher's current settings into one JSON object and sends its string
 * form through SdkClient.reportAppSetting. Values come from AppConfig, the theme manager's icon
 * theme and LauncherSettings. Yes/no options are sent as 1 or 0, grid sizes as columns x rows, and
 * several keys are always 0.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.theme.HSThemeManager;
import com.evvavo.launcher.venus.settings.VSSdkIntentReceiver;

import org.json.JSONObject;

public class SettingsSyncTask implements Runnable{
    private final Context context;
    final VSSdkIntentReceiver receiver;

    public SettingsSyncTask(VSSdkIntentReceiver receiver, Context context){
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        AppConfig config = AppConfig.getInstance();
        HSThemeManager manager = AppContextHolder.getInstance().getThemeManager();
        JSONObject msg = new JSONObject();

        // An exception from any put or getter stops the filling at that key, but the partial
        // object is still sent below.
        try {
            // The value is cast to Integer and passed as an Object, so a missing config value
            // makes org.json leave the key out.
            msg.put("iconSize", (Integer) config.get("icon_size"));
            msg.put("fontSize", 0);
            msg.put("themeName", manager.getIconTheme().getPackageName());
            // Column count by row count, for example "4x5"; dmeshSize follows the same form for
            // the drawer.
            msg.put("meshSize", LauncherSettings.getHomeCellNumX() + "x" + LauncherSettings.getHomeCellNumY());
            msg.put("wallpaperScroll", LauncherSettings.isWallpaperSupported() ? 1 : 0);
            msg.put("pageLoop", LauncherSettings.isHomeWorkspaceTransLoopback() ? 1 : 0);
            msg.put("pageIndicator", 0);
            msg.put("pageEffect", LauncherSettings.getHomeWorkspaceBarrelId());
            msg.put("pageShake", LauncherSettings.isHomeWorkspaceBarrelSwing() ? 1 : 0);
            msg.put("pageEasing", 0);
            msg.put("clickEffect", LauncherSettings.getIconClickEffectId());
            msg.put("dragEffect", LauncherSettings.getHomeWorkspaceDragOutlineType());
            msg.put("iconFilter", 0);
            msg.put("wallpaperFilter", 0);
            msg.put("dmeshSize", LauncherSettings.getDrawerIconCellNumX() + "x" + LauncherSettings.getDrawerIconCellNumY());
            msg.put("lsolatedPage", LauncherSettings.isDrawerDividePage() ? 1 : 0);
            msg.put("dpageLoop", LauncherSettings.isDrawerPageTransLoopback() ? 1 : 0);
            msg.put("dIndicator", 0);
            msg.put("dpageEffect", LauncherSettings.getDrawerScreenBarrelId());
            msg.put("dpageShake", 0);
            msg.put("dpageEasing", 0);
            // Sends the same id as the home clickEffect.
            msg.put("dclickEffect", LauncherSettings.getIconClickEffectId());
            msg.put("newAppEffect", 0);
            msg.put("appSort", LauncherSettings.getDrawerScreenAppSortStyle());
            msg.put("dockEnable", LauncherSettings.isHotseatEnable() ? 1 : 0);
            msg.put("dockIcons", LauncherSettings.getHomeHotseatCellNum());
            msg.put("dockPages", LauncherSettings.getHomeHotseatPageCount());
            msg.put("dockScrollLoop", LauncherSettings.isHomeHotseatTransLoopback() ? 1 : 0);
            msg.put("folderPreview", 0);
            msg.put("folderPreviewBg", 0);
            msg.put("folderViewStyle", 0);
        } catch (Exception e) {
        }

        // Runs even when the try block stopped early, so the report may lack later keys.
        String settings = msg.toString();
        SdkClient.getInstance(this.context).reportAppSetting(settings);
    }
}
