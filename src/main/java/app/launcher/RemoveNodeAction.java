/*
 * When the action stops, removes and disposes the folder's effect sprite, if there is one, reached
 * through the owning ItemCollectListener's task.
 */
package app.launcher;

class RemoveNodeAction extends Action.EmptyActionListener {

    final ItemCollectListener owner;
    
    RemoveNodeAction(ItemCollectListener host) {
        super();
        owner = host;
    }

    @Override
    public void onStop(Action action) {
        if (owner.task.listener.folder.effectSprite != null) {
            owner.task.listener.folder.effectSprite.removeFromParent();
            owner.task.listener.folder.effectSprite.dispose();
        }
        // Runs even without an effect sprite, so every stop clears the stage's all-blocked state.
        UIStage.getInstance().setAllBlocked(false);
    }
}
