/*
 * Detaches the flip card's node from its parent when run, reaching the card through the listener
 * that scheduled the task.
 */
package app.launcher;

class RemoveFromParentTask implements Runnable
{
    final FlipCleanupListener owner;

    RemoveFromParentTask(final FlipCleanupListener listener)
    {
        owner= listener;
    }

    @Override
    public void run()
    {
        owner.owner.cardNode.removeFromParent();
    }
}
