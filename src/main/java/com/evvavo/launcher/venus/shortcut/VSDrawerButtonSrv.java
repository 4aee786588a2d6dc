package com.evvavo.launcher.venus.shortcut;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.widget.HSSmartShortcutService;

import app.launcher.AppContext;
import app.launcher.FolderItemInfo;
import app.launcher.LauncherSettings;
import app.launcher.Node;
import app.launcher.Sprite;
import app.launcher.TouchLayer;

/**
 * Smart shortcut TOOLS/drawer_button, into which FavoritesDatabaseHelper.upgradeShortcuts turns
 * the old drawer action: its icon is the item's own, and a tap opens the drawer as that action did.
 */
public class VSDrawerButtonSrv implements HSSmartShortcutService {

    @Override
    public Node createShortcutHostView(FolderItemInfo info, float width, float height) {
        return new Sprite(info.icon);
    }

    @Override
    public void launchShortcut(TouchLayer shortcut) {
        if (LauncherSettings.isDrawerEnable()) {
            ((HSLauncher) AppContext.contextHolder.getContext()).getScene().showDrawer();
        }
    }
}
