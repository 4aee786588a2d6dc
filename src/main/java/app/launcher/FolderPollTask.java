package app.launcher;

import java.util.ArrayList;

/**
 * Polls until the icons of the pending folders' apps are loaded, at most maxRetries times; then
 * places each folder, hidden, through addOrUpdateFolder and shows them through applyFolders.
 */
class FolderPollTask implements TimerCallback {
    final AssortFolderManager manager;
    private final HomeScene scene;

    FolderPollTask(AssortFolderManager manager, HomeScene scene) {
        this.manager = manager;
        this.scene = scene;
    }

    @Override
    public void onTrigger(Object target, float delta) {
        manager.pendingCount = 0;
        for (AssortFolderManager.AssortFolderData data : manager.pendingFolders) {
            for (FolderItemInfo app : data.apps) {
                if (!app.iconLoaded) {
                    manager.pendingCount++;
                }
            }
        }
        if (manager.pendingCount > 0 && ++manager.retryCount < manager.maxRetries) {
            return;
        }
        scene.unschedule(this);
        manager.pollTask = null;
        manager.retryCount = 0;

        // A copy, since addOrUpdateFolder drops the folders that end up empty from pendingFolders.
        ArrayList<AssortFolderManager.AssortFolderData> folders =
                new ArrayList<AssortFolderManager.AssortFolderData>(manager.pendingFolders);
        for (AssortFolderManager.AssortFolderData data : folders) {
            data.folder = manager.addOrUpdateFolder(data);
            if (data.folder != null) {
                data.folder.setVisible(false);
            }
        }
        manager.applyFolders();
    }
}
