/*
 * Timer callback that asks the owning pager to advance its scroll computation on each trigger.
 */
package app.launcher;

class RedrawTask implements TimerCallback {
    final PagerView owner;

    RedrawTask(PagerView owner) {
        this.owner = owner;
    }

    @Override
    public void onTrigger(Object data, float delta) {
        owner.computeScroll();
    }
}
