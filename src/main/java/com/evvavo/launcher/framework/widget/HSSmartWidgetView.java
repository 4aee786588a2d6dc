/*
 * Shows one smart widget inside a launcher node. The widget view is built lazily on the first size
 * change after an HSSmartWidgetInfo has been set, using the assets and service that
 * HSSmartWidgetHost finds for the info's provider and service names. Later size changes only
 * resize and re-center the view. If the assets or the service are missing, nothing is built and
 * the next size change tries again.
 */
package com.evvavo.launcher.framework.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import app.launcher.AppContextHolder;
import app.launcher.ItemInfoNode;

public class HSSmartWidgetView extends ItemInfoNode {

    private HSSmartWidgetRemoteView widget;

    public HSSmartWidgetView() {
        this.enableTouch();
    }

    @Override
    public void dispose() {
        super.dispose();

        this.widget = null;
    }

    @Override
    protected void sizeChanged() {
        super.sizeChanged();

        if (itemInfo == null)
            return;

        float width = this.getWidth();
        float height = this.getHeight();

        if (widget == null) {
            HSSmartWidgetService service = null;
            Context context = AppContextHolder.getInstance().getContext();
            // itemInfo must be an HSSmartWidgetInfo here, or the cast throws.
            HSSmartWidgetInfo swInfo = (HSSmartWidgetInfo) this.itemInfo;
            PackageManager pm = context.getPackageManager();
            ComponentName name = swInfo.getProviderName();
            HSSmartWidgetAsserts assets = HSSmartWidgetHost.getWidgetAsserts(context, pm, name);
            service = HSSmartWidgetHost.getWidgetService(context, pm, name, swInfo.getSrvName());
            if (assets != null && service != null) {
                widget = service.createWidget(width, height, assets);
                widget.ignoreAnchorPointForPosition(false);
                // A center anchor placed at half the node size keeps the widget centered; for
                // example, a 300 by 200 node puts it at (150, 100).
                widget.setAnchorPoint(0.5f, 0.5f);
                widget.setPosition(width * 0.5f, height * 0.5f);
                this.addChild(widget);
            }
        } else {
            widget.updateWidgetSize(width, height);
            widget.setPosition(width * 0.5f, height * 0.5f);
        }
    }

    public void applyFromSmartWidgetInfo(HSSmartWidgetInfo smartwidget) {
        setItemInfo(smartwidget);
        // Dropping the old widget lets the next sizeChanged build one for the new info.
        if (this.widget != null) {
            this.removeChild(this.widget);
            this.widget = null;
        }
    }
}
