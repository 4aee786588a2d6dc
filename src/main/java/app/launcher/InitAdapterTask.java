/*
 * When run, builds a new WallpaperScroller inner instance of the workspace and stores it,
 * replacing any earlier one.
 */
package app.launcher;

class InitAdapterTask implements Runnable {
    final Workspace workspace;

    InitAdapterTask(Workspace workspace) {
        this.workspace = workspace;
    }

    public void run() {
        this.workspace.wallpaperScroller = this.workspace.new WallpaperScroller();
    }
}
