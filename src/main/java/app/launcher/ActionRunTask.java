/*
 * When run, starts on the stored sprite a ForeverAction that wraps a TweenAction created from 0.5
 * and 0.
 */
package app.launcher;

class ActionRunTask implements Runnable {
    final AssortFolderManager owner;
    private final Sprite node;

    ActionRunTask(AssortFolderManager owner, Sprite node) {
        this.owner = owner;
        this.node = node;
    }

    @Override
    public void run() {
        ForeverAction forever = ForeverAction.forever(TweenAction.create(0.5F, 0));
        this.node.runAction(forever);
    }
}
