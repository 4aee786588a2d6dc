/*
 * Listens to the trash animation on the ready path. On stop, it deletes the dragged item and then
 * posts BatchDeleteTask to remove the collected download intents table by table.
 */
package app.launcher;

import java.util.ArrayList;

class DownloadCompleteCallback extends Action.EmptyActionListener
{
    final DeleteButton owner;

    private final DragState target;

    private final ArrayList intents;

    DownloadCompleteCallback(DeleteButton owner, DragState target, ArrayList intents)
    {
        super();
        this.owner = owner;
        this.target = target;
        this.intents = intents;
    }

    @Override
    public void onStop(Action action)
    {
        this.owner.deleteItem(this.target);
        AppContext.app.postRunnable(new BatchDeleteTask(this, this.intents));
    }
}
