/*
 * Stop listener for the fly-in animation started by FadeInListener: it removes and disposes the
 * folder's effect sprite when one exists and always clears the stage's all-blocked state.
 */
package app.launcher;

class RemoveNodeActionEnd extends Action.EmptyActionListener {

    final FadeInListener owner;

    RemoveNodeActionEnd(FadeInListener fadeInListener) {
        super();
        owner = fadeInListener;
    }

    @Override
    public void onStop(Action action) {

        if (owner.task.listener.folder.effectSprite != null) {
            owner.task.listener.folder.effectSprite.removeFromParent();
            owner.task.listener.folder.effectSprite.dispose();
        }
        UIStage.getInstance().setAllBlocked(false);
    }

}
