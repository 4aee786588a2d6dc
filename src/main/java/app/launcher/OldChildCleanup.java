package app.launcher;

/**
 * Removes and disposes the node that held a cell before an item was moved into it.
 */
class OldChildCleanup implements Runnable {
    final HomeScreen owner;
    private final Node child;

    OldChildCleanup(HomeScreen owner, Node child) {
        this.owner = owner;
        this.child = child;
    }

    @Override
    public void run() {
        child.removeFromParent();
        child.dispose();
    }
}
