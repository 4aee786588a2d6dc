package com.evvavo.launcher.venus.shortcut;

import com.evvavo.launcher.framework.widget.HSSmartShortcutService;

import app.launcher.FolderItemInfo;
import app.launcher.MemoryCleanView;
import app.launcher.Node;
import app.launcher.TouchLayer;

/**
 * Smart shortcut TOOLS/memory_cleanup: its icon is the memory cleaner, and a tap cleans.
 */
public class VSMemoryCleanupSrv implements HSSmartShortcutService {

    @Override
    public Node createShortcutHostView(FolderItemInfo info, float width, float height) {
        return new MemoryCleanView(info, width, height);
    }

    @Override
    public void launchShortcut(TouchLayer shortcut) {
        Node image = shortcut.getChildByName("image");
        if (image instanceof MemoryCleanView) {
            ((MemoryCleanView) image).beginCleanup();
        }
    }
}
