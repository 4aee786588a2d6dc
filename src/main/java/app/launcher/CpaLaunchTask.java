package app.launcher;

import android.content.Intent;

import com.evvavo.launcher.venus.VSLauncher;

class CpaLaunchTask implements Runnable {

    private final BaseFolderView folderView;
    private final int position;
    final HomeScene homeScene;

    CpaLaunchTask(final HomeScene homeScene, final BaseFolderView folderView2, final int position) {
        this.homeScene = homeScene;
        this.folderView = folderView2;
        this.position = position;
    }

    @Override
    public void run() {
        // Only a FolderView can take the loaded items. Other folder views do nothing.
        if (!(folderView instanceof FolderView)) {
            return;
        }
        FolderView fv = (FolderView) folderView;
        VSLauncher launcher = (VSLauncher) AppContext.contextHolder.getContext();
        AppItemInfo info = folderView.getFolderInfo();
        Intent intent = info.getIntent();
        // With an intent, items load through SdkClient, using "01" and "01010" when the extras are
        // absent. Without an intent, the folder apps are saved and CpaLaunchFallback refreshes the
        // item at position.
        if (intent != null) {
            String minetype = intent.getStringExtra("mtype");
            if (minetype == null)
                minetype = "01";
            String type = intent.getStringExtra("stype");
            if (type == null)
                type = "01010";
            SdkClient.getInstance(launcher).loadOperationTop("cpa", minetype, type, position, new JsonResponseCallback(this, fv));
            return;
        }
        AssortFolderManager.getInstance().saveFolderApps(info, new CpaLaunchFallback(this, folderView, position));
    }

}
