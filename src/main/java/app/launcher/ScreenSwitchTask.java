package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

/**
 * Switches the screen on the current launcher's Workspace2.
 */
class ScreenSwitchTask implements Runnable {
    final Workspace owner;
    private final int screenIndex;

    ScreenSwitchTask(Workspace workspace, int index) {
        this.owner = workspace;
        screenIndex = index;
    }

    @Override
    public void run() {
        // AppContext.contextHolder must hold an HSLauncher. If it has no Workspace2, nothing happens.
        Workspace2 workspace2 = ((HSLauncher) AppContext.contextHolder.getContext()).getWorkspace2();
        if (workspace2 != null) {
            workspace2.setCurrentScreen(screenIndex);
        }
    }
}
