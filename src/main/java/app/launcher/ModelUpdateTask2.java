/*
 * Runnable that resolves the stored callbacks through the loader task and passes the stored item
 * to the result's update.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSModel;

public class ModelUpdateTask2 implements Runnable {

    final HSModel.LoaderTask model;

    private final ItemInfo2 listener;
    private final ModelCallbacks itemInfo;

    public ModelUpdateTask2(HSModel.LoaderTask registry, ModelCallbacks itemInfo, ItemInfo2 listener) {
        this.model = registry;
        this.itemInfo = itemInfo;
        this.listener = listener;
    }

    @Override
    public void run() {
       ModelCallbacks item = model.tryGetTarget(itemInfo);
        // If tryGetTarget gives null, the run does nothing.
        if (item != null) {
            item.update(listener);
        }
    }
}
