package app.launcher;

class RemoveNodeAction extends Action.EmptyActionListener {

    final ItemCollectListener owner;
    
    RemoveNodeAction(ItemCollectListener host) {
        super();
        owner = host;
    }

    @Override
    public void onStop(Action action) {
        // The effect sprite is detached and disposed only if present.
        if (owner.onItemsLoaded.listener.onItemsLoaded.effectSprite != null) {
            owner.onItemsLoaded.listener.onItemsLoaded.effectSprite.removeFromParent();
            owner.onItemsLoaded.listener.onItemsLoaded.effectSprite.dispose();
        }
        // Touch is unblocked whenever the action stops, sprite or not.
        UIStage.getInstance().setAllBlocked(false);
    }
}
