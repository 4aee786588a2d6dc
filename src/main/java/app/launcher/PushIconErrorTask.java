/*
 * Logs the push icon error and clears the folder's pushInProgress flag.
 */
package app.launcher;

class PushIconErrorTask implements Runnable {
    final FolderView folder;

    PushIconErrorTask(FolderView folderView) {
        this.folder = folderView;
    }

    public void run() {
        AppContext.app.log("FolderViewCL", "onReceivePushIconError");
        this.folder.pushInProgress = false;
    }
}
