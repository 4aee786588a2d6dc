/*
 * Transition that, while it runs, takes the wallpaper controller node out of its parent, adds it
 * to the launcher view at z-order Integer.MIN_VALUE and hides the drawer backdrop. On finish the
 * node goes back onto the main screen at its saved z-order and the backdrop is shown again. The
 * wasVisible value recorded at start controls both halves, so a node that was invisible at start
 * is left alone throughout.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class NodeVisibilityAnimation extends ShowHideAnimatedNode {
    boolean wasVisible;
    int savedZOrder;
    WallpaperController node;
    final TintAnimationFactory controller;

    NodeVisibilityAnimation(TintAnimationFactory factory, float duration, TouchLayer from, TouchLayer to) {
        super(duration, from, to);
        this.controller = factory;
    }

    @Override
    protected void startTransition() {
        HomeScene home = (HomeScene) UIStage.getInstance().getCurrentScene();
        this.node = WallpaperController.getInstance((HSLauncher) AppContext.contextHolder.getContext());
        this.wasVisible = this.node.isVisible();
        if (this.wasVisible) {
            this.savedZOrder = this.node.getZOrder();
            this.node.removeFromParent();
            home.getLauncherView().addChild(this.node, Integer.MIN_VALUE);
            home.getDrawerLayer().getBackdrop().setVisible(false);
        }
        // The node is moved before the base transition starts.
        super.startTransition();
    }

    @Override
    protected void finishTransition() {
        if (this.wasVisible) {
            HomeScene home = (HomeScene) UIStage.getInstance().getCurrentScene();
            this.node.removeFromParent();
            // The node is re-added under getMainScreen(), whichever parent it had before the move.
            home.getMainScreen().addChild(this.node, this.savedZOrder);
            home.getDrawerLayer().getBackdrop().setVisible(true);
        }
        super.finishTransition();
    }
}
