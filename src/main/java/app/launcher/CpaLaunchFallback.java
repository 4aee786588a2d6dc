package app.launcher;

class CpaLaunchFallback implements Runnable {

    private final BaseFolderView folderView;
    private final int position;
    final CpaLaunchTask task;

    CpaLaunchFallback(final CpaLaunchTask cpaLaunchTask, final BaseFolderView folderView2, final int position) {
        this.task = cpaLaunchTask;
        this.folderView = folderView2;
        this.position = position;
    }

    @Override
    public void run() {
        // CpaLaunchTask passes this to saveFolderApps. Once the folder is saved, the push request
        // for position is made again.
        task.homeScene.onPanelAction(folderView, position);
    }

}
