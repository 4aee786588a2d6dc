/*
 * Runnable that asks the loader task to resolve its pending callbacks item and calls refresh on
 * the result; when the lookup returns null, nothing happens.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSModel;

public class DeferredItemTask implements Runnable {
    final HSModel.LoaderTask owner;
    private final ModelCallbacks item;

    public DeferredItemTask(HSModel.LoaderTask ownerModel, ModelCallbacks pendingItem) {
        this.owner = ownerModel;
        this.item = pendingItem;
    }

    @Override
    public void run() {
        ModelCallbacks view = this.owner.tryGetTarget(this.item);
        if (view != null) {
            view.refresh();
        }
    }
}
