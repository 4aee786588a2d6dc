package app.launcher;

import android.content.Intent;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.HSModel;

/**
 * Asks SdkClient for the category of a folder's apps (value: [{"pn": package}, ...]). The answer
 * marks the folder as an assort folder of that category, is stored, and then callback runs on the
 * UI thread.
 */
class SaveFolderAppsTask implements Runnable, TripleTextCallback {
    final AssortFolderManager manager;
    private final HSLauncher launcher;
    private final String value;
    private final AppItemInfo folderInfo;
    private final Runnable callback;

    SaveFolderAppsTask(AssortFolderManager manager, HSLauncher launcher, String value, AppItemInfo folderInfo,
            Runnable callback) {
        this.manager = manager;
        this.launcher = launcher;
        this.value = value;
        this.folderInfo = folderInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        SdkClient.getInstance(launcher).loadSmartGroupFolder(false, true, true, value, this);
    }

    @Override
    public void onCompleted(String groupName, String mainType, String subType) {
        if (mainType != null && mainType.length() > 0) {
            Intent intent = new Intent();
            intent.setAction("evvavo.intent.action.ASSORTFOLDER");
            intent.putExtra("mtype", mainType);
            intent.putExtra("stype", subType);
            folderInfo.intent = intent;
            HSModel.updateItem(launcher, folderInfo);
        }
        if (callback != null) {
            AppContext.app.postRunnable(callback);
        }
    }
}
