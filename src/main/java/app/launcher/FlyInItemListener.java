package app.launcher;

/**
 * Ends the fly-in of one item: the item shows again in its cell, and its flying copy is taken off
 * the launcher view on the next run of the main loop, not inside the stop callback.
 */
class FlyInItemListener extends Action.EmptyActionListener implements Runnable {
    final AutoClassifyFolder owner;
    private final TouchLayer itemNode;
    private final ItemInfoNode item;
    private final HomeScene scene;

    FlyInItemListener(AutoClassifyFolder owner, TouchLayer itemNode, ItemInfoNode item, HomeScene scene) {
        this.owner = owner;
        this.itemNode = itemNode;
        this.item = item;
        this.scene = scene;
    }

    @Override
    public void onStop(Action action) {
        item.setVisible(true);
        AppContext.app.postRunnable(this);
    }

    @Override
    public void run() {
        scene.getLauncherView().removeChild(itemNode, true);
        itemNode.dispose();
    }
}
