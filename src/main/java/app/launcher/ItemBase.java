/*
 * Item info that also carries a ComponentName.
 */
package app.launcher;

import android.content.ComponentName;

public class ItemBase extends ItemInfo2
{
  public ComponentName componentName;
}
