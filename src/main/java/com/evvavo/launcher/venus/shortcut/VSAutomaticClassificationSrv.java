package com.evvavo.launcher.venus.shortcut;

import com.evvavo.launcher.framework.widget.HSSmartShortcutService;

import app.launcher.AutoClassifyFolder;
import app.launcher.FolderItemInfo;
import app.launcher.Node;
import app.launcher.TouchLayer;

/**
 * Smart shortcut TOOLS/automatic_classification: its icon is the auto-classify folder, and a tap
 * sorts the apps into folders by category.
 */
public class VSAutomaticClassificationSrv implements HSSmartShortcutService {

    @Override
    public Node createShortcutHostView(FolderItemInfo info, float width, float height) {
        return new AutoClassifyFolder(info, width, height);
    }

    @Override
    public void launchShortcut(TouchLayer shortcut) {
        Node image = shortcut.getChildByName("image");
        if (image instanceof AutoClassifyFolder) {
            ((AutoClassifyFolder) image).open();
        }
    }
}
