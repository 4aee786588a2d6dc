/*
 * Attaches a screen layout to the current workspace at a stored index when run. A layout is
 * created through addScreen if the node has none in its attach property.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class LayoutAttachRunnable implements Runnable {
    final Workspace workspace;
    private final Node view;
    private final int index;


    LayoutAttachRunnable(Workspace workspace, Node node, int i) {
        this.workspace = workspace;
        view = node;
        index = i;
    }


    @Override
    public void run() {
        Workspace2 workspace = ((HSLauncher) AppContext.contextHolder.getContext()).getWorkspace2();
        // Without a workspace, nothing happens and the node is left unchanged.
        if (workspace != null) {
            ViewLayout screenLayout = (ViewLayout) this.view.getAttachProperty(257);
            if (screenLayout == null) {
                // Storing the new screen on the node lets a later run reattach it instead of
                // adding another screen.
                this.view.setAttachProperty(257, (ViewLayout) workspace.addScreen(this.index));
            } else if (screenLayout.getParent() != null) {
                throw new LauncherRuntimeException("The layout's parent should be null.");
            } else {
                workspace.attachScreen(screenLayout, this.index);
            }
        }
    }
}
