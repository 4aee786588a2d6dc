/*
 * Named thread that, when run, starts the given launcher with the framework's default
 * configuration on that thread.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

public class LauncherStartThread extends Thread {

    final HSLauncher launcher;
    
    public LauncherStartThread(HSLauncher launcher, String name) {
        super(name);
        this.launcher = launcher;
    }
    
    @Override
    public void run() {
        HSLauncher.start(launcher, HSLauncher.defaultConfig());
    }

}
