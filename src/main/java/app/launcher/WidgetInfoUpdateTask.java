package app.launcher;

import com.evvavo.launcher.framework.HSModel;
import com.evvavo.launcher.framework.widget.HSSmartWidgetInfo;

public class WidgetInfoUpdateTask implements Runnable {

    final HSModel.Registry model;

    private final HSSmartWidgetInfo widgetInfo;
    private final ItemTarget itemInfo;

    public WidgetInfoUpdateTask(HSModel.Registry registry, ItemTarget itemInfo, HSSmartWidgetInfo widgetInfo) {
        this.model = registry;
        this.itemInfo = itemInfo;
        this.widgetInfo = widgetInfo;
    }

    @Override
    public void run() {
       // Resolves itemInfo through the registry when run; on a null result widgetInfo is dropped
       // and nothing is updated.
       ItemTarget item = model.find(itemInfo);
        if (item != null) {
            item.update(widgetInfo);
        }
    }
}
