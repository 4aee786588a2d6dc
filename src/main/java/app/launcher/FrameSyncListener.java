/*
 * Keeps a view property animation from running ahead while frames are slow to appear. It installs
 * itself as the animator's listener and, on each update, counts frames drawn since its first
 * update through the shared frameClock, then rewinds or advances the play time to match.
 */
package app.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

public class FrameSyncListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Shared by all instances and only read here; subtracting frameStart gives the number of
     * frames drawn since this animation began.
     */
    private static long frameClock;
    private static boolean smoothingEnabled;
    private long startTime = -1L;
    private long frameStart;
    private boolean retimed;
    private View view;
    /**
     * Stops reentry, since setCurrentPlayTime can fire onAnimationUpdate again.
     */
    private boolean inUpdate;

    public FrameSyncListener(ViewPropertyAnimator animator, View view) {
        this.view = view;
        animator.setListener(this);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        ValueAnimator va = (ValueAnimator) animation;
        va.addUpdateListener(this);
        onAnimationUpdate(va);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator va) {
        long currentTime = System.currentTimeMillis();
        if (startTime == -1) {
            frameStart = frameClock;
            startTime = currentTime;
        }
        if (!inUpdate && smoothingEnabled && va.getCurrentPlayTime() < va.getDuration()) {
            inUpdate = true;
            long frameDelta = frameClock - frameStart;
            // No frame drawn yet within the first second: force a redraw and hold the animation at
            // zero.
            if (frameDelta == 0 &&
                    currentTime < startTime + 1000) {
                view.getRootView().invalidate();
                va.setCurrentPlayTime(0);

            } else if (frameDelta == 1 &&
                    currentTime < startTime + 1000 &&
                    !retimed) {
                // After exactly one frame and more than 16 ms, jump once to 16 ms; for example, at
                // 40 ms elapsed, play resumes from 16.
                if (currentTime > startTime + 16) {
                    va.setCurrentPlayTime(16);
                    retimed = true;
                }

            } else if (frameDelta > 1){

                view.post(new FrameRetryTask(this, va));
            }
            inUpdate = false;
        }
    }
}
