package app.launcher;

import com.evvavo.launcher.framework.HSModel;

public class ModelUpdateTask2 implements Runnable {

    final HSModel.Registry model;

    private final ItemInfo listener;
    private final ItemTarget itemInfo;

    public ModelUpdateTask2(HSModel.Registry registry, ItemTarget itemInfo, ItemInfo listener) {
        this.model = registry;
        this.itemInfo = itemInfo;
        this.listener = listener;
    }

    @Override
    public void run() {
       // The item is looked up again at run time; if the registry no longer has it, the update is
       // skipped.
       ItemTarget item = model.find(itemInfo);
        if (item != null) {
            item.update(listener);
        }
    }
}
