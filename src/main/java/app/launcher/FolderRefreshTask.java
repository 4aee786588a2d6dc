package app.launcher;

import android.content.Intent;

import java.util.ArrayList;

/**
 * Runs once after the pending folders were loaded (and, for a scan, the pages cleared): gives
 * every pending folder the installed apps of its packages, whose icons start loading, and leaves
 * the placing to FolderPollTask. A refresh scheduled while the stage was paused shows no hint
 * for the apps it adds, as nobody is looking.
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
        if (paused) {
            manager.autoAdd = false;
        }

        ArrayList<FolderItemInfo> apps = manager.queryApps(Intent.ACTION_MAIN);
        for (AssortFolderManager.AssortFolderData data : manager.pendingFolders) {
            data.apps = new ArrayList<FolderItemInfo>();
            for (FolderItemInfo app : apps) {
                if (data.packages.contains(app.packageName, false)) {
                    data.apps.add(app);
                }
            }
        }
        manager.schedulePoll();
    }
}
