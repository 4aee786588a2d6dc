package app.launcher;

import com.evvavo.launcher.framework.HSModel;

/**
 * Calls select(index) on the item that the model entry resolves for target. Does nothing when that
 * resolves to null.
 */
public class ModelActionTask implements Runnable {
    final HSModel.Entry modelRef;
    private final ModelItem target;
    private final int index;

    public ModelActionTask(HSModel.Entry modelRef, ModelItem target, int index) {
        this.modelRef = modelRef;
        this.target = target;
        this.index = index;
    }

    @Override
    public void run() {
        ModelItem modelItem = modelRef.resolve(target);
        if (modelItem != null) {
            modelItem.select(index);
        }
    }
}
