/*
 * Starts the smart-group load through the SdkClient instance for the stored launcher, with a
 * ScanCallback that carries the result back to this task's manager.
 */
package app.launcher;

import com.evvavo.launcher.venus.VSLauncher;

class ScanTask implements Runnable {
    final AssortFolderManager manager;
    private final VSLauncher launcher;
    
    ScanTask(AssortFolderManager manager, VSLauncher launcher) {
        this.manager = manager;
        this.launcher = launcher;
    }
    
    @Override
    public void run() {
        SdkClient.getInstance(launcher).loadSmartGroupAll(false, false, true, true, new ScanCallback(this));
    }
}
