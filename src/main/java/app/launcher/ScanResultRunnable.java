/*
 * Turns a non-empty scan result into pending folders on the manager, then rebuilds the workspace
 * from them.
 */
package app.launcher;

class ScanResultRunnable implements Runnable {
    final ScanCallback callback;
    private final String result;
    
    ScanResultRunnable(ScanCallback callback, String result) {
        this.callback = callback;
        this.result = result;
    }
    
    @Override
    public void run() {
        // A null or empty result returns early, leaving autoAdd and the workspace unchanged.
        if (result == null || result.length() == 0)
            return;
        callback.task.manager.autoAdd = false;
        callback.task.manager.loadFolders(result);
        callback.task.manager.rebuildFolders();
    }
}
