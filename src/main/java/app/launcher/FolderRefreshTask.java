package app.launcher;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Runs once after rebuildFolders cleared the pages: gives every pending folder the installed apps
 * of its packages and places it, hidden, through addOrUpdateFolder. The folders are then shown by
 * applyFolders, at once when the stage was paused at scheduling (no animation to wait for), else
 * after FolderPollTask.
 */
class FolderRefreshTask implements TimerCallback {
    final AssortFolderManager manager;
    private final boolean paused;
    private final HomeScene scene;

    FolderRefreshTask(AssortFolderManager manager, boolean paused, HomeScene scene) {
        this.manager = manager;
        this.paused = paused;
        this.scene = scene;
    }

    @Override
    public void onTrigger(Object target, float delta) {
        scene.unschedule(this);
        manager.refreshTask = null;

        ArrayList<FolderItemInfo> apps = manager.queryApps(Intent.ACTION_MAIN);
        // A copy, since addOrUpdateFolder drops the folders that end up empty from pendingFolders.
        ArrayList<AssortFolderManager.AssortFolderData> folders =
                new ArrayList<AssortFolderManager.AssortFolderData>(manager.pendingFolders);
        for (AssortFolderManager.AssortFolderData data : folders) {
            data.apps = new ArrayList<FolderItemInfo>();
            for (FolderItemInfo app : apps) {
                if (data.packages.contains(app.packageName, false)) {
                    data.apps.add(app);
                }
            }
            data.folder = manager.addOrUpdateFolder(data);
            if (data.folder != null) {
                data.folder.setVisible(false);
            }
        }

        if (paused) {
            manager.applyFolders();
        } else {
            manager.schedulePoll();
        }
    }
}
