package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

/**
 * Asks SdkClient for the categories of the given apps (value: [{"pn": package}, ...]) and places
 * them into folders by category on the UI thread, as a scan does, without clearing the pages.
 * isFirst is false for the first sorting of all apps; otherwise each app added to a folder is
 * shown with the classification hint.
 */
class SyncPackagesTask implements Runnable, IndexedTextCallback {
    final AssortFolderManager manager;
    private final HSLauncher launcher;
    private final String value;
    private final boolean isFirst;

    SyncPackagesTask(AssortFolderManager manager, HSLauncher launcher, String value, boolean isFirst) {
        this.manager = manager;
        this.launcher = launcher;
        this.value = value;
        this.isFirst = isFirst;
    }

    @Override
    public void run() {
        SdkClient.getInstance(launcher).loadSmartGroupAll(value, false, true, true, this);
    }

    @Override
    public void onItemSelected(int id, final String result) {
        AppContext.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                if (result == null || result.length() == 0) {
                    return;
                }
                manager.autoAdd = isFirst;
                manager.loadFolders(result);
                manager.scheduleRefresh();
            }
        });
    }
}
