/*
 * One-shot global-layout listener: on the first layout pass it calls the owner's onLayoutReady,
 * then unregisters itself so later layout passes do not call it again.
 */
package app.launcher;

import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LayoutView owner;

    LayoutReadyListener(LayoutView owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        this.owner.onLayoutReady();
        this.owner.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
