/*
 * Factory that a widget provider implements to build its view, either live or as a preview, at a
 * given size from supplied assets.
 */
package com.evvavo.launcher.framework.widget;

public interface HSSmartWidgetService {

    HSSmartWidgetRemoteView createWidget(final float width, final float height,
                                               final HSSmartWidgetAsserts assets);

    HSSmartWidgetRemoteView createWidgetPreview(final float width, final float height,
                                                final HSSmartWidgetAsserts assets);

}
