/*
 * Runnable that asks the loader task for the current callbacks matching the given target. When one
 * is returned, it selects the stored index on it; a null result makes the run do nothing.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSModel;

public class ModelActionTask implements Runnable {
    final HSModel.LoaderTask modelRef;
    private final ModelCallbacks target;
    private final int index;

    public ModelActionTask(HSModel.LoaderTask modelRef, ModelCallbacks target, int index) {
        this.modelRef = modelRef;
        this.target = target;
        this.index = index;
    }

    @Override
    public void run() {
        ModelCallbacks modelItem = modelRef.tryGetTarget(target);
        if (modelItem != null) {
            modelItem.select(index);
        }
    }
}
