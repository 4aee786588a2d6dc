/*
 * Animates the trash item's "disabled" child around a toolbar action: it is hidden when the action
 * starts, and when it stops it is shown again with an elastic scale-in, but only for an item whose
 * flags allow it.
 */
package app.launcher;

/**
 * Listener for an action on the toolbar's trash item. When the slide-out ends, the toolbar becomes a
 * drop target of the launcher view whatever the target, so ToolbarView must also be a DropReceiver.
 */
class TrashUninstallAction extends Action.EmptyActionListener {

    final ToolbarView view;
    /**
     * The dragged item; only AppInfo and FolderItemInfo can pass the check, so any other object
     * leaves the child hidden.
     */
    private final Object target;

    TrashUninstallAction(ToolbarView paramRotatableView, Object paramObject) {
        this.view = paramRotatableView;
        this.target = paramObject;
    }

    @Override
    public void onStart(Action paramAction) {
        TouchLayer localTouchLayer = (TouchLayer) this.view.rightItem.getChildByName("trash_uninstall_normal_holo");
        localTouchLayer.getChildByName("disabled").setVisible(false);
    }

    @Override
    public void onStop(Action paramAction) {
        boolean enableTrash = false;
        if (target instanceof AppInfo) {
            // Bit 0x1 of flags must be clear, for AppInfo and FolderItemInfo alike: flags 0x4
            // passes, flags 0x5 does not.
            if ((0x1 & ((AppInfo) target).flags) == 0) {
                enableTrash = true;
            }
        } else if (target instanceof FolderItemInfo && (0x1 & ((FolderItemInfo) target).flags) == 0) {
            enableTrash = true;
        }
        if (enableTrash) {
            TouchLayer trashLayer = (TouchLayer) this.view.rightItem.getChildByName("trash_uninstall_normal_holo");
            trashLayer.getChildByName("disabled").setVisible(true);
            // Starting at double size lets the elastic ease-out of ScaleTo(1, 1) spring the child
            // back to normal scale.
            trashLayer.getChildByName("disabled").setScale(2.0f);
            ScaleTo scaleTo = ScaleTo.create(1f, 1f);
            ElasticEaseOut elasticEaseOut = ElasticEaseOut.create(scaleTo);
            trashLayer.getChildByName("disabled").runAction(elasticEaseOut);
        }
        // Runs whether or not the child was shown; the cast requires a HomeScene as the current
        // scene.
        HomeScene homeScene = (HomeScene) UIStage.getInstance().getCurrentScene();
        DragDropLayer launcherView = homeScene.getLauncherView();
        launcherView.addTarget((DropReceiver) this.view);
    }
}
