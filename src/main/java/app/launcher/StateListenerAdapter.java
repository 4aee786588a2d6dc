/*
 * Empty implementations of every StateListener callback, so a subclass overrides only the events
 * it needs, as ToggleListener does.
 */
package app.launcher;

public class StateListenerAdapter implements StateListener {
    @Override
    public void onStart(PagerView pager) {
    }

    @Override
    public void onItemChanged(PagerView pager, int pageIndex) {
    }

    @Override
    public void onFinish(PagerView pager) {
    }

    @Override
    public void onReset(PagerView pager) {
    }
}
