/*
 * Listens to the trash animation on the non-ready path. On stop, it deletes the dragged item and
 * then posts BatchDeleteAction with the collected intents.
 */
package app.launcher;

import java.util.ArrayList;

class DeleteCompleteCallback extends Action.EmptyActionListener
{
    final DeleteButton owner;

    private final DragState info;
    private final ArrayList intents;

    DeleteCompleteCallback(DeleteButton owner, DragState info, ArrayList intents)
    {
        super();
        this.owner = owner;
        this.info = info;
        this.intents = intents;
    }

    @Override
    public void onStop(Action action)
    {
        // The model removal runs at once, while the batch removal waits on the posted-runnable
        // queue.
        this.owner.deleteItem(this.info);
        AppContext.app.postRunnable(new BatchDeleteAction(this, this.intents));
    }
}
