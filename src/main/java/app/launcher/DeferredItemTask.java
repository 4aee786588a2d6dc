package app.launcher;

import com.evvavo.launcher.framework.HSModel;

public class DeferredItemTask implements Runnable {
    final HSModel.ItemResolver owner;
    private final PendingItem item;

    public DeferredItemTask(HSModel.ItemResolver ownerModel, PendingItem pendingItem) {
        this.owner = ownerModel;
        this.item = pendingItem;
    }

    /**
     * Resolution may return null, for example when the item no longer resolves. In that case
     * nothing is refreshed.
     */
    @Override
    public void run() {
        PendingItem view = this.owner.resolve(this.item);
        if (view != null) {
            view.refresh();
        }
    }
}
