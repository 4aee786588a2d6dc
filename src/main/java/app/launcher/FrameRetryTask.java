package app.launcher;

import android.animation.ValueAnimator;

/**
 * Posted by FrameSyncListener once more than one frame has passed since the animation started:
 * from then on the animation runs freely, so the listener stops watching its updates.
 */
class FrameRetryTask implements Runnable {
    final FrameSyncListener owner;
    private final ValueAnimator animator;

    FrameRetryTask(FrameSyncListener owner, ValueAnimator animator) {
        this.owner = owner;
        this.animator = animator;
    }

    @Override
    public void run() {
        this.animator.removeUpdateListener(this.owner);
    }
}
