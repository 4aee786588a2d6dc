/*
 * Action listener that, when its action stops, hides the toolbar view and removes it from the
 * current home scene's launcher drop targets; start and update do nothing.
 */
package app.launcher;

class HideViewCallback implements Action.ActionListener {

    final ToolbarView view;

    HideViewCallback(ToolbarView paramRotatableView) {
        this.view = paramRotatableView;
    }

    @Override
    public void onStart(Action paramAction) {
    }

    @Override
    public void onStop(Action paramAction) {
        view.setVisible(false);
        // The casts require a HomeScene as the current scene and a ToolbarView that is a
        // DropReceiver.
        HomeScene homeScene = (HomeScene) UIStage.getInstance().getCurrentScene();
        DragDropLayer launcherView = homeScene.getLauncherView();
        launcherView.removeTarget((DropReceiver) view);
    }

    @Override
    public void onUpdate(Action paramAction, float paramFloat) {
    }

}
