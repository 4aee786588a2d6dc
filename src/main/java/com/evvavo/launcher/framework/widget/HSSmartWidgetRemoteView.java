/*
 * Base touch layer for a smart widget's view, resized through updateWidgetSize.
 */
package com.evvavo.launcher.framework.widget;

import app.launcher.TouchLayer;

public abstract class HSSmartWidgetRemoteView extends TouchLayer {

    public abstract void updateWidgetSize(final float width, final float height);

}
