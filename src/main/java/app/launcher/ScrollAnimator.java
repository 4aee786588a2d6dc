/*
 * Produces scroll positions over time for a caller that polls it once per frame. startScroll sets
 * up a fixed-duration move eased by an Interpolation2, while fling derives a distance and a
 * duration from a start velocity and follows a precomputed deceleration spline.
 * computeScrollOffset advances currX and currY from the wall-clock time since the start, and it
 * returns false once finished, which is also the state before any start. The static block fills
 * the spline tables once, and friction and a density-based deceleration set the size of every
 * fling.
 */
package app.launcher;

import com.badlogic.gdx.utils.TimeUtils;

public class ScrollAnimator {

    /**
     * Eases the progress of startScroll; defaults to ViscousEasing.
     */
    private final Interpolation2 interpolator;

    private int startX;
    private float distanceX;
    private int startY;
    private float distanceY;

    private long startTime;
    private int duration;
    private int finalX;
    private int finalY;

    private boolean finished;

    private int mode;

    /**
     * Deceleration for the current friction; only getCurrVelocity reads it, outside fling mode.
     */
    private float flingDeceleration;

    /**
     * Screen density times 160; both decelerations scale with it.
     */
    private final float gravityScale;

    private float currVelocity;

    private int minX;
    private int maxX;
    private int currX;

    private int minY;
    private int maxY;
    private int currY;

    /**
     * Fling speed in pixels per second, truncated to int; getCurrVelocity reads it in scroll mode.
     */
    private int velocity;

    private float distance;

    private boolean flywheel;

    /**
     * Fixed deceleration built from a 0.84 coefficient; fling multiplies it by flingFriction to
     * set its distance and duration.
     */
    private float edgeDeceleration;

    private float inverseDuration;

    /**
     * Starts at the platform's scroll friction; setFriction replaces it.
     */
    private float flingFriction = android.view.ViewConfiguration.getScrollFriction();

    private static final int SCROLL_MODE = 0;
    private static final int FLING_MODE = 1;

    /**
     * Greater than 1, because both logarithms are negative and the numerator's magnitude is
     * larger; fling divides by it minus one.
     */
    private static float flingExponent = (float) (Math.log(0.78) / Math.log(0.9));

    private static final float[] splinePositions;
    private static final float[] splineTimes;

    static {
        // 101 samples at 0, 0.01, …, 1; the loop fills the first 100, and the last one is set to 1
        // afterwards.
        splinePositions = new float[101];
        splineTimes = new float[101];

        // The lower bisection bounds carry over from one sample to the next
        float minimumPosition = 0.f;
        float minimumTime = 0.f;

        // For each sample time i/100, bisects for the curve parameter p at which the first cubic
        // equals that time, then stores the second cubic evaluated at p. The second loop swaps the
        // two cubics to build the inverse table. Each cubic is a Bézier form with control values
        // 0, a, b, 1, written as 3p(1-p) times a blend of a and b, plus p cubed.
        for (int i = 0; i < 100; i++) {
            float time = (float) i / 100;
            float maxim = 1f;

            float p1;
            do {
                p1 = minimumPosition + ((maxim - minimumPosition) / 2);
                float coef1 = 3.0F * p1 * (1.0F - p1);
                float coef2 = p1 * p1 * p1;
                float X = coef1 * ((1.0F - p1) * 0.175F + 0.35000002F * p1) + coef2;

                if (Math.abs(X - time) < 1E-5) {
                    splinePositions[i] = coef1 * ((1.0F - p1) * 0.5F + p1) + coef2;
                    break;
                }

                if (X > time) {
                    maxim = p1;
                } else {
                    minimumPosition = p1;
                }
            } while (true);

            // Only the upper bound resets: both cubics rise with p, so the root for the next,
            // larger sample cannot lie below this one's.
            maxim = 1f;

            float p2;
            do {
                p2 = minimumTime + ((maxim - minimumTime) / 2);
                float coef1 = 3.0F * p2 * (1.0F - p2);
                float coef2 = p2 * p2 * p2;
                float y = coef1 * ((1.0F - p2) * 0.5F + p2) + coef2;

                if (Math.abs(y - time) < 1E-5) {
                    splineTimes[i] = coef1 * ((1.0F - p2) * 0.175F + 0.35000002F * p2) + coef2;
                    break;
                }

                if (y > time) {
                    maxim = p2;
                } else {
                    minimumTime = p2;
                }
            } while (true);
        }

        // The loop stops at 99, so the end samples are set directly.
        splinePositions[100] = 1.0F;
        splineTimes[100] = 1.0F;
    }

    private float density = AppContext.graphics.getDensity();

    public ScrollAnimator() {
        this(null);
    }

    public ScrollAnimator(Interpolation2 polation) {
        this(polation, true);
    }

    public ScrollAnimator(Interpolation2 polation, boolean flywheel) {
        // A null interpolator falls back to ViscousEasing.
        if (polation == null) {
            this.interpolator = new ViscousEasing();
        } else {
            this.interpolator = polation;
        }

        gravityScale = AppContext.graphics.getDensity() * 160.f;
        // Starts finished, so computeScrollOffset returns false until one of the start methods is
        // called.
        finished = true;

        flingDeceleration = computeDeceleration(flingFriction);
        this.flywheel = flywheel;

        edgeDeceleration = computeDeceleration(0.84f);
    }

    private float computeDeceleration(float f) {
        return gravityScale * 386.0878F * f;
    }

    public final boolean isFinished() {
        return finished;
    }

    public final void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final int getCurrX() {
        return currX;
    }

    public final int getCurrY() {
        return currY;
    }

    public final int getFinalX() {
        return finalX;
    }

    public final int getFinalY() {
        return finalY;
    }

    /**
     * Returns true on every call while running, including the call that reaches the end and sets
     * finished; only later calls return false. Progress comes from wall-clock time since the
     * start, not from how often this is polled.
     */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }

        int timePassed = (int) (TimeUtils.millis() - startTime);
        // A duration of zero goes straight to the end branch on the first poll.
        if (timePassed < duration) {
            float progress = 0;
            switch (mode) {
                case SCROLL_MODE:
                    // Scroll mode eases the elapsed fraction and scales both distances by the same
                    // progress.
                    progress = interpolator.interpolate(timePassed * inverseDuration);
                    currX = startX + Math.round(distanceX * progress);
                    currY = startY + Math.round(distanceY * progress);
                    break;
                case FLING_MODE:
                    // Fling mode interpolates linearly between the two spline samples around t,
                    // and the slope between them gives velocityCoef. Example: duration 1000 and
                    // 255 ms elapsed give t 0.255 and idx 25, so distanceCoef is sample 25 plus
                    // 0.005 times the slope to sample 26.
                    final float t = (float) timePassed / duration;
                    int idx = (int) (100 * t);
                    float distanceCoef = 1.f;
                    float velocityCoef = 0.f;
                    if (idx < 100) {
                        final float t_inf = (float) idx / 100;
                        final float t_sup = (float) (idx + 1) / 100;
                        final float d_inf = splinePositions[idx];
                        final float d_sup = splinePositions[idx + 1];
                        velocityCoef = (d_sup - d_inf) / (t_sup - t_inf);
                        distanceCoef = d_inf + (t - t_inf) * velocityCoef;
                    }

                    // Turns the spline slope into pixels per second, for getCurrVelocity and the
                    // flywheel.
                    currVelocity = distance * velocityCoef / duration * 1000.0F;
                    // Positions are clamped to the fling bounds, and the fling ends early once
                    // both axes reach their final positions.
                    currX = startX + Math.round((finalX - startX) * distanceCoef);
                    currX = Math.min(currX, maxX);
                    currX = Math.max(currX, minX);
                    currY = startY + Math.round((finalY - startY) * distanceCoef);
                    currY = Math.min(currY, maxY);
                    currY = Math.max(currY, minY);
                    if (currX == finalX && currY == finalY) {
                        finished = true;
                    }
                    break;
            }
        } else {
            // Past the duration, the position snaps to the final one.
            currX = finalX;
            currY = finalY;
            finished = true;
        }

        return true;
    }

    /**
     * Positions move from the start to start plus dx and dy, scaled by the interpolator's
     * progress; a duration of 0 makes inverseDuration infinite, but the first poll then jumps
     * straight to the end.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        mode = SCROLL_MODE;
        finished = false;
        this.duration = duration;
        startTime = TimeUtils.millis();
        this.startX = startX;
        this.startY = startY;
        finalX = startX + dx;
        finalY = startY + dy;
        distanceX = dx;
        distanceY = dy;
        inverseDuration = 1.0f / this.duration;
    }

    /**
     * Starts a fling from the start position at the given velocity, in pixels per second. The
     * distance and duration follow the spline tables; the end is clamped to the bounds. A fling
     * started while one runs in the same direction adds the running velocity.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY) {
        // The running speed is split along the running fling's direction and added only when both
        // axis signs match. If that fling had no displacement, hyp is zero, the components are
        // NaN, no sign matches, and nothing is added. The += on the int parameters truncates the
        // result.
        if (flywheel && !finished) {
            float oldVelocity = getCurrVelocity();
            float dx = (float) (finalX - this.startX);
            float dy = (float) (finalY - this.startY);
            float hyp = (float) Math.hypot(dx, dy);
            float oldVelocityX = dx / hyp * oldVelocity;
            float oldVelocityY = dy / hyp * oldVelocity;
            if (Math.signum(velocityX) == Math.signum(oldVelocityX)
                    && Math.signum(velocityY) == Math.signum(oldVelocityY)) {
                velocityX += oldVelocityX;
                velocityY += oldVelocityY;
            }
        }

        mode = FLING_MODE;
        finished = false;

        // Speed is the magnitude of the velocity vector; coeffX and coeffY supply the share for
        // each axis.
        float speed = (float) Math.hypot(velocityX, velocityY);
        velocity = (int) speed;
        // l is the log of the spline deceleration; duration and distance both derive from it.
        double l = Math.log(0.35f * Math.abs(speed) / (flingFriction * edgeDeceleration));
        double decelMinusOne = flingExponent - 1.0;
        // flingExponent minus one is positive, so the duration grows with speed. A speed of zero
        // makes l negative infinity, which gives duration 0 and distance 0, and the first poll
        // ends the fling at its start.
        duration = (int) (1000.0 * Math.exp(l / decelMinusOne));
        startTime = TimeUtils.millis();
        this.startX = startX;
        this.startY = startY;

        // Guards against dividing by zero; the coefficient has no effect then, because the
        // distance is 0.
        float coeffX = speed == 0 ? 1.0f : velocityX / speed;
        float coeffY = speed == 0 ? 1.0f : velocityY / speed;
        double totalDistance = flingFriction * edgeDeceleration * Math.exp(flingExponent / decelMinusOne * l);
        distance = (float) totalDistance;

        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;

        // The final positions are clamped to the bounds, so the fling stops at an edge when the
        // spline distance would carry it past.
        finalX = startX + (int) Math.round(totalDistance * coeffX);
        finalX = Math.min(finalX, maxX);
        finalX = Math.max(finalX, minX);

        finalY = startY + (int) Math.round(totalDistance * coeffY);
        finalY = Math.min(finalY, maxY);
        finalY = Math.max(finalY, minY);
    }

    /**
     * The velocity now: the fling's current one, or for a scroll the start velocity less the
     * deceleration so far.
     */
    public float getCurrVelocity() {
        return mode == FLING_MODE ? currVelocity
                : velocity - flingDeceleration * (TimeUtils.millis() - startTime) / 2000.0f;
    }

    /**
     * The lower the friction, the farther and longer a fling runs.
     */
    public final void setFriction(float friction) {
        // Updates both fields; later flings use the new flingFriction.
        flingDeceleration = computeDeceleration(friction);
        flingFriction = friction;
    }

    public void abortAnimation() {
        // Jumps to the final position and finishes, so the next computeScrollOffset returns false.
        currX = finalX;
        currY = finalY;
        finished = true;
    }

    public void setFinalX(int newX) {
        // Recomputes the distance, so a running scroll ends at the new target, and marks the
        // motion as running again; a fling reads finalX directly.
        finalX = newX;
        distanceX = finalX - startX;
        finished = false;
    }

    public void setFinalY(int newY) {
        finalY = newY;
        distanceY = finalY - startY;
        finished = false;
    }

    static class ViscousEasing implements Interpolation2 {

        /**
         * Chosen so that interpolate(1) equals 1.
         */
        private static final float viscousNormalize;
        private static final float viscousOffset;

        private static float viscousFluid(float x) {
            // The input is stretched by 8: below 1 the curve follows x minus (1 - e^-x), and above
            // 1 it closes in on 1 exponentially. The constant start equals the first branch's
            // value at 1, so the two pieces meet.
            x *= 8.f;
            if (x < 1.f) {
                x -= (1.f - (float) Math.exp(-x));
            } else {
                final float start = 0.36787945f;
                x = 1.f - (float) Math.exp(1.f - x);
                x = start + x * (1.f - start);
            }
            return x;
        }

        static {

            viscousNormalize = 1.0f / viscousFluid(1.0f);
            // Leaves only a rounding remainder, which is added only for positive inputs so that
            // interpolate(0) stays 0.
            viscousOffset = 1.0f - viscousNormalize * viscousFluid(1.0f);
        }

        @Override
        public float interpolate(float x) {
            x = viscousNormalize * viscousFluid(x);
            if (x > 0)
                x += viscousOffset;
            return x;
        }
    }
}
