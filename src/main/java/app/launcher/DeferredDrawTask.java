/*
 * A Runnable that, when run, takes the current context as an HSLauncher and adds a shortcut for
 * the stored item's component name. It passes along the two indices and the value array captured
 * at construction.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class DeferredDrawTask implements Runnable
{
    private final ItemBase item;

    private final int[] values;

    private final int index2;

    private final int index1;

    final ItemAnimationRunnable owner;

    DeferredDrawTask(ItemAnimationRunnable owner, ItemBase item, int index1, int index2, int[] values) 
    {
        this.owner = owner;
        this.item = item;
        this.index1 = index1;
        this.index2 = index2;
        this.values = values;
    }

    public void run()
    {
        // The cast throws ClassCastException if the held context is not an HSLauncher.
        HSLauncher launcher = (HSLauncher)AppContext.contextHolder.getContext();
        launcher.addShortcut(item.componentName, index1, index2, values, null);
    }
}
