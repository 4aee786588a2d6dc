package app.launcher;

import com.evvavo.launcher.framework.HSModel;

import java.util.ArrayList;

/**
 * Unbinds every item in the bound list, then every item in the pending list. Both lists must hold
 * only ItemInfo2 and must not change while this runs.
 */
public class UnbindItemsTask implements Runnable {
    final HSModel model;
    private final ArrayList boundItems;
    private final ArrayList pendingItems;

    public UnbindItemsTask(HSModel model, ArrayList boundItems, ArrayList pendingItems) {
        this.model = model;
        this.boundItems = boundItems;
        this.pendingItems = pendingItems;
    }

    @Override
    public void run() {
        for (ItemInfo2 item : (ArrayList<ItemInfo2>) this.boundItems) {
            item.unbind();
        }

        for (ItemInfo2 item : (ArrayList<ItemInfo2>) this.pendingItems) {
            item.unbind();
        }

    }
}
