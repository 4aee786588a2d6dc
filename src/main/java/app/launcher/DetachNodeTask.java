package app.launcher;

/**
 * Removes the card root node from its parent.
 */
class DetachNodeTask implements Runnable {

    final DismissListener owner;

    DetachNodeTask(DismissListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The task runs later, so the field is checked because it may be null by then.
        if (owner.owner.owner.cardNode != null) {
            owner.owner.owner.cardNode.removeFromParent();
        }
    }
}
