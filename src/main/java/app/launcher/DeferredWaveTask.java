/*
 * A Runnable that, when run, hands the stored item, cast to WidgetItem, to the current
 * HSLauncher's addWidgetFromDrop. It also passes the two indices and two value arrays captured at
 * construction.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class DeferredWaveTask implements Runnable
{
    /**
     * Must be a WidgetItem by the time run is called, or the cast there throws.
     */
    private final ItemBase item;

    private final int[] values2;

    private final int[] values1;

    private final int index2;

    private final int index1;

    final ItemAnimationRunnable owner;

    DeferredWaveTask(ItemAnimationRunnable owner, ItemBase item, int index1, int index2, int[] values1, int[] values2) 
    {
        this.owner = owner;
        this.item = item;
        this.index1 = index1;
        this.index2 = index2;
        this.values1 = values1;
        this.values2 = values2;
    }

    public void run()
    {
        ((HSLauncher)AppContext.contextHolder.getContext()).addWidgetFromDrop((WidgetItem)item, index1, index2, values1, values2, null);
    }
}
