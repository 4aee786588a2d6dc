/*
 * Callbacks a pager issues as a scroll starts, changes page, finishes or resets.
 */
package app.launcher;

public interface StateListener {
    void onStart(PagerView pager);

    void onItemChanged(PagerView pager, int pageIndex);

    void onFinish(PagerView pager);

    void onReset(PagerView pager);
}
