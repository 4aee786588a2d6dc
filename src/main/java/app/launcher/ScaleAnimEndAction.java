/*
 * At the end of a scale animation, fixes the view at its target scale and, if a launcher context
 * exists, clears the workspace's animation state.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class ScaleAnimEndAction extends Action.EmptyActionListener {
    final Workspace owner;
    private final GridCellView view;
    private final float scale;

    ScaleAnimEndAction(Workspace owner, GridCellView view, float scale) {
        this.owner = owner;
        this.view = view;
        this.scale = scale;
    }

    @Override
    public void onStop(Action action) {
        this.view.setScale(this.scale);
        HSLauncher launcher = (HSLauncher)AppContext.contextHolder.getContext();
        if(launcher != null) {
            launcher.getWorkspace2().clearAnimation();
        }

    }
}
