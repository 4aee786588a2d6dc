/*
 * Detaches the sprite from the scene's launcher view and disposes it; FadeOutAction2 posts it when
 * its action stops.
 */
package app.launcher;

class RemoveChildRunnable2 implements Runnable {

    final FadeOutAction2 owner;
    private final HomeScene node;
    private final Node sprite;

    RemoveChildRunnable2(FadeOutAction2 fadeoutaction, HomeScene view, Node sprite) {
        super();
        owner = fadeoutaction;
        node = view;
        this.sprite = sprite;
    }

    @Override
    public void run() {
        // Removal comes first so the view never holds a disposed node.
        node.getLauncherView().removeChild(sprite, true);
        sprite.dispose();
    }

}
