/*
 * Defines what a shortcut provider implements: building a scene node for a folder item from two
 * float values, and launching a shortcut from a touch layer.
 */
package com.evvavo.launcher.framework.widget;

import app.launcher.FolderItemInfo;
import app.launcher.Node;
import app.launcher.TouchLayer;

public abstract interface HSSmartShortcutService
{
  public abstract Node createShortcutHostView(FolderItemInfo paramFolderItemInfo, float paramFloat1, float paramFloat2);
  
  public abstract void launchShortcut(TouchLayer paramTouchLayer);
}
