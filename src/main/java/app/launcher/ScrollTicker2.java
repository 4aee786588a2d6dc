/*
 * Timer callback that forwards each trigger to the view's onAnimationTick, ignoring the source and
 * the elapsed time.
 */
package app.launcher;

class ScrollTicker2 implements TimerCallback {

    final DragScrollView view;

    ScrollTicker2(DragScrollView view) {
        this.view = view;
    }

    @Override
    public void onTrigger(Object source, float secondsElapsed) {
        view.onAnimationTick();
    }
}
