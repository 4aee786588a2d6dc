package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

/**
 * Removes the widget screen of a page taken out of the workspace at index.
 */
class PageRemovedTask implements Runnable {
    final Workspace workspace;
    private final int index;

    PageRemovedTask(Workspace workspace, int index) {
        this.workspace = workspace;
        this.index = index;
    }

    @Override
    public void run() {
        Workspace2 workspace = ((HSLauncher) AppContext.contextHolder.getContext()).getWorkspace2();
        if (workspace != null) {
            workspace.removeScreen(this.index);
        }
    }
}
