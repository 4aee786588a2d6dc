/*
 * Listens to a fading item's action: on start it hides the item view and disables its touch; on
 * stop it hands sprite removal to a RemoveChildRunnable2.
 */
package app.launcher;

class FadeOutAction2 extends Action.EmptyActionListener {

    final AutoClassifyFolder owner;
    private final ItemInfoNode view;
    private final HomeScene node;
    private final Node sprite;

    FadeOutAction2(AutoClassifyFolder autoclassifyfolder, ItemInfoNode view, HomeScene view2, Node sprite) {
        super();
        owner = autoclassifyfolder;
        this.view = view;
        node = view2;
        this.sprite = sprite;
    }

    @Override
    public void onStart(Action action) {
        view.setVisible(false);
        view.disableTouch();
    }

    @Override
    public void onStop(Action action) {
        // Removal is deferred through postRunnable instead of being done inside the stop callback.
        AppContext.app.postRunnable(new RemoveChildRunnable2(this, node, sprite));
    }

}
