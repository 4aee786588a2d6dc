package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

/**
 * Detaches every widget screen once all pages left the workspace. The pages keep their screens
 * cached, so re-added pages attach them again.
 */
class RemoveAllPagesTask implements Runnable {
    final Workspace workspace;

    RemoveAllPagesTask(Workspace workspace) {
        this.workspace = workspace;
    }

    @Override
    public void run() {
        Workspace2 workspace = ((HSLauncher) AppContext.contextHolder.getContext()).getWorkspace2();
        if (workspace != null) {
            workspace.detachAllScreens();
        }
    }
}
