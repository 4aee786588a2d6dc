/*
 * Runnable that asks the loader task for the target of the stored callbacks and, if one comes
 * back, hands it the stored smart widget info.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;

public class WidgetInfoUpdateTask implements Runnable {

    final HSModel.LoaderTask model;

    private final HSSmartWidgetInfo widgetInfo;
    private final ModelCallbacks itemInfo;

    public WidgetInfoUpdateTask(HSModel.LoaderTask registry, ModelCallbacks itemInfo, HSSmartWidgetInfo widgetInfo) {
        this.model = registry;
        this.itemInfo = itemInfo;
        this.widgetInfo = widgetInfo;
    }

    @Override
    public void run() {
       ModelCallbacks item = model.tryGetTarget(itemInfo);
        // A null target makes the run a no-op.
        if (item != null) {
            item.update(widgetInfo);
        }
    }
}
