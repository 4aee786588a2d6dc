/*
 * Drives x and y scroll positions for a caller that starts a motion with fling or startScroll,
 * then calls computeScrollOffset once per frame and reads getCurrX and getCurrY until isFinished
 * turns true. Each Axis owns its own start, final position, start time, duration and phase, so the
 * two axes can end at different times. In fling mode, an axis whose time has run out is handed to
 * update, which chains the next phase (a coast, then a spring back) or reports that none remains,
 * after which finish snaps it to its final position.
 */
package app.launcher;

import com.badlogic.gdx.utils.TimeUtils;

/**
 * Two-axis scroller. SCROLL_MODE maps one interpolated fraction onto both axes; FLING_MODE runs
 * each axis through its own spline, ballistic and cubic phases. Positions are int pixels, and
 * times are milliseconds from TimeUtils.millis.
 */
public class FlingScroller
{
    /**
     * Values of state; a new scroller holds 0 (SCROLL_MODE) but is already finished, and both
     * start methods switch it to FLING_MODE.
     */
    static final int SCROLL_MODE = 0;
    static final int FLING_MODE = 1;

    /**
     * Easing curve read only in SCROLL_MODE, where it maps elapsed time to one fraction shared by
     * both axes.
     */
    private Interpolation2 interpolator;
    private int state;

    private final Axis xAxis;
    private final Axis yAxis;

    /**
     * When true, fling adds the running velocity to a new one if both axes point the same way.
     */
    private final boolean preserveVelocity;

    public FlingScroller()
    {
        this(null);
    }

    public FlingScroller(Interpolation2 interpolator)
    {
        this(interpolator, true);
    }

    public FlingScroller(Interpolation2 interpolator, boolean preserveVelocity)
    {
        // A null interpolator falls back to ScrollAnimator.ViscousEasing, so the field is never
        // null.
        if (interpolator == null)
        {
            this.interpolator = new ScrollAnimator.ViscousEasing();
        } else
        {
            this.interpolator = interpolator;
        }

        this.preserveVelocity = preserveVelocity;
        this.xAxis = new Axis();
        this.yAxis = new Axis();
    }

    /**
     * Both axes start with finished set to true, so a scroller that was never started reports
     * finished.
     */
    public final boolean isFinished()
    {
        return this.xAxis.finished && this.yAxis.finished;
    }

    public final int getCurrX()
    {
        return this.xAxis.current;
    }


    public final int getCurrY()
    {
        return this.yAxis.current;
    }

    /**
     * Advances both axes to the current time. It returns false only if everything had finished
     * before the call, so the frame on which the motion ends still returns true and the caller
     * gets one last position to draw.
     */
    public boolean computeScrollOffset()
    {
        if (this.isFinished())
        {
            return false;
        }

        boolean ret = true;
        switch (this.state)
        {
            case SCROLL_MODE:
            {
                // SCROLL_MODE times both axes from the x axis's start time and duration: with a
                // 250 ms duration and 100 ms elapsed, the interpolator gets 0.4, and each axis
                // moves that eased share of the way from start to finalPosition.
                long t = (TimeUtils.millis() - this.xAxis.startTime);
                int duration = this.xAxis.duration;
                if (t < duration)
                {
                    float q = this.interpolator.interpolate((float) t / duration);
                    this.xAxis.updateFromFraction(q);
                    this.yAxis.updateFromFraction(q);
                } else
                {
                    this.abortAnimation();
                }
            }
            break;
            case FLING_MODE:
            {
                // The && chain short-circuits: computeOffset runs first, update is tried only when
                // the current phase is past its duration, and finish runs only when update has no
                // phase left to chain.
                if ((this.xAxis.finished == false) && (this.xAxis.computeOffset() == false) && (this.xAxis.update() == false))
                {
                    this.xAxis.finish();
                }
                if ((this.yAxis.finished == false) && (this.yAxis.computeOffset() == false) && (this.yAxis.update() == false))
                {
                    this.yAxis.finish();
                }
            }
            break;
            default:
                break;
        }

        return ret;
    }

    /**
     * Puts each axis at rest on its start and, if that start lies outside its bounds, begins a
     * cubic settle back to the nearer bound; returns true when at least one axis needs such a
     * settle.
     */
    public boolean startScroll(int startX, int startY, int minX, int maxX, int minY, int maxY)
    {
        this.state = FlingScroller.FLING_MODE;
        boolean ret0 = this.xAxis.springBack(startX, minX, maxX);
        boolean ret1 = this.yAxis.springBack(startY, minY, maxY);
        return ret0 || ret1;
    }

    public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY)
    {
        // A fling in the same direction as the running one adds up its velocity
        if (this.preserveVelocity && (this.isFinished() == false))
        {
            float currentVelocityX = this.xAxis.currentVelocity;
            float currentVelocityY = this.yAxis.currentVelocity;
            // Math.signum gives 0 for zero, so a zero velocity matches only a zero one, and both
            // axes must agree. A running (300, 0) plus a new (500, 0) starts the fling at (800,
            // 0); the compound assignment truncates the float sum back to int.
            boolean flingX = Math.signum(velocityX) == Math.signum(currentVelocityX);
            boolean flingY = Math.signum(velocityY) == Math.signum(currentVelocityY);
            if (flingX && flingY)
            {
                velocityX += currentVelocityX;
                velocityY += currentVelocityY;
            }
        }

        this.state = FlingScroller.FLING_MODE;

        this.xAxis.startScroll(startX, velocityX, minX, maxX, overX);
        this.yAxis.startScroll(startY, velocityY, minY, maxY, overY);
    }

    public void abortAnimation()
    {
        this.xAxis.finish();
        this.yAxis.finish();
    }

    /**
     * One axis of motion, with three phases: SPLINE is the initial fling along a tabulated curve,
     * BALLISTIC is constant deceleration, and CUBIC is a smooth settle onto a position. Times are
     * in milliseconds and velocities in pixels per second.
     */
    static class Axis
    {
        private static final int SPLINE = 0;
        private static final int CUBIC = 1;
        private static final int BALLISTIC = 2;

        /**
         * Exponent ratio ln 0.78 / ln 0.9, about 2.358, used by the spline distance and duration
         * formulas.
         */
        private static float decelerationRate = (float) (Math.log(0.78) / Math.log(0.9));

        private static final float INFLEXION = 0.35f;
        private static final float START_TENSION = 0.5f;
        private static final float END_TENSION = 1.0f;
        /**
         * With these tensions P1 is 0.175 and P2 is 0.35, the inner control values of the cubic
         * that maps the curve parameter to time.
         */
        private static final float P1 = START_TENSION * INFLEXION;
        private static final float P2 = 1.0f - END_TENSION * (1.0f - INFLEXION);

        /**
         * The tables hold 101 entries so that index + 1 stays valid for any index below
         * NB_SAMPLES; the last entry is set to 1 after the loop.
         */
        private static final int NB_SAMPLES = 100;
        private static final float[] splinePositions = new float[NB_SAMPLES + 1];
        private static final float[] splineTimes = new float[NB_SAMPLES + 1];

        // Tabulates the fling spline's positions and times by bisection
        static
        {
            // x_min and y_min are not reset per sample: since alpha only grows, each bisection
            // starts from the previous sample's solution.
            float x_min = 0.0f;
            float y_min = 0.0f;
            for (int i = 0; i < NB_SAMPLES; i++)
            {
                final float alpha = (float) i / NB_SAMPLES;

                float x_max = 1.0f;
                while (true)
                {
                    // Bisects for the parameter x whose time-curve value tx equals alpha within
                    // 1e-5, then records the position-curve value at that x, giving position as a
                    // function of time.
                    final float x = x_min + (x_max - x_min) / 2.0f;
                    final float coef = 3.0f * x * (1.0f - x);
                    float tx = coef * ((1.0f - x) * P1 + x * P2) + x * x * x;
                    if (Math.abs(tx - alpha) < 1E-5)
                    {
                        splinePositions[i] = coef * ((1.0f - x) * START_TENSION + x) + x * x * x;
                        break;
                    }
                    if (tx > alpha)
                    {
                        x_max = x;
                    } else
                    {
                        x_min = x;
                    }
                }

                float y_max = 1.0f;
                while (true)
                {
                    // The inverse search finds y whose position-curve value equals alpha and
                    // records the time-curve value there, giving time as a function of position,
                    // which adjustDuration reads.
                    final float y = y_min + (y_max - y_min) / 2.0f;
                    final float coef = 3.0f * y * (1.0f - y);
                    float dy = coef * ((1.0f - y) * START_TENSION + y) + y * y * y;
                    if (Math.abs(dy - alpha) < 1E-5)
                    {
                        splineTimes[i] = coef * ((1.0f - y) * P1 + y * P2) + y * y * y;
                        break;
                    }
                    if (dy > alpha)
                    {
                        y_max = y;
                    } else
                    {
                        y_min = y;
                    }
                }
            }
            splinePositions[NB_SAMPLES] = splineTimes[NB_SAMPLES] = 1.0f;
        }

        private int start;
        private int current;
        private int finalPosition;
        /**
         * Overscroll allowance passed to startScroll; later phases reuse it as the coast limit and
         * as the cubic settle's length.
         */
        private int distance;
        private int velocity;
        /**
         * Velocity from the latest computeOffset, in pixels per second; fling and update read it
         * to carry speed into a new start or phase.
         */
        private float currentVelocity;
        /**
         * Whether the animation has finished.
         */
        private boolean finished = true;

        private long startTime;
        /**
         * Length of the current phase in ms; computeOffset and update treat elapsed time beyond it
         * as the end of that phase.
         */
        private int duration;
        private float deceleration;

        // Duration to complete spline component of animation
        private int splineDuration;

        // Distance to travel along spline animation
        private int splineDistance;

        private float friction = AppContext.viewConfig.getScrollFriction();

        private int mode = SPLINE;

        // Deceleration coefficient scaled by the screen density
        private float physicalCoeff = 386.0878f
            * (AppContext.graphics.getDensity() * 160.0f)
            * 0.84f;

        /**
         * With start 100, finalPosition 300 and fraction 0.4, current becomes 180.
         */
        void updateFromFraction(float fraction)
        {
            this.current = this.start + Math.round((this.finalPosition - this.start) * fraction);
        }

        /**
         * The result always opposes the sign of its argument with a magnitude of 2000; a zero
         * argument gets +2000.
         */
        private static float getSignedDeceleration(int velocity)
        {
            return velocity > 0 ? -2000.0f : 2000.0f;
        }

        /**
         * Shortens the spline duration when the fling is clamped, looking up the share of distance
         * still travelled in splineTimes and interpolating. A fling planned for 1000 px but
         * clamped to 500 gives x 0.5 and index 50, so duration is multiplied by splineTimes[50]; a
         * ratio of 1 or more leaves duration unchanged.
         */
        private void adjustDuration(int start, int oldFinal, int newFinal)
        {
            final int oldDistance = oldFinal - start;
            final int newDistance = newFinal - start;
            final float x = Math.abs((float) newDistance / oldDistance);
            final int index = (int) (NB_SAMPLES * x);
            if (index < NB_SAMPLES)
            {
                final float x_inf = (float) index / NB_SAMPLES;
                final float x_sup = (float) (index + 1) / NB_SAMPLES;
                final float t_inf = splineTimes[index];
                final float t_sup = splineTimes[index + 1];
                final float timeCoef = t_inf + (x - x_inf) / (x_sup - x_inf) * (t_sup - t_inf);
                this.duration *= timeCoef;
            }
        }

        void finish()
        {
            this.current = this.finalPosition;
            this.finished = true;
        }

        /**
         * Puts the axis at rest on start with a zero-length phase; finished stays true unless
         * start lies outside [min, max], in which case a cubic settle to the nearer bound begins
         * and true is returned.
         */
        boolean springBack(int start, int min, int max)
        {
            finished = true;

            finalPosition = start;
            this.start = start;
            current = start;
            velocity = 0;

            startTime = TimeUtils.millis();
            duration = 0;

            if (start < min)
            {
                startSpringBack(start, min, 0);
            } else if (start > max)
            {
                startSpringBack(start, max, 0);
            }

            return this.finished == false;
        }

        /**
         * Starts a CUBIC settle from start to end. For start -100 and end 0, delta is -100, the
         * deceleration is +2000 and duration is 1000 * sqrt(200 / 2000), about 316 ms. velocity is
         * set to -delta, and only its sign is used; distance becomes 100.
         */
        private void startSpringBack(int start, int end, int velocity)
        {
            this.finished = false;
            this.mode = CUBIC;
            this.start = start;
            this.finalPosition = end;
            final int delta = start - end;
            this.deceleration = getSignedDeceleration(delta);
            this.velocity = -delta;
            this.distance = Math.abs(delta);
            this.duration = (int) (1000.0 * Math.sqrt(-2.0 * delta / this.deceleration));
        }

        /**
         * Begins a fling. A start outside the range goes to startAfterEdge; otherwise a spline
         * sized by the velocity is planned and clamped to [min, max]. A zero velocity leaves
         * duration 0 and finalPosition at start.
         */
        void startScroll(int start, int velocity, int min, int max, int over)
        {
            distance = over;
            finished = false;
            this.velocity = velocity;
            currentVelocity = velocity;
            splineDuration = 0;
            duration = 0;
            startTime = TimeUtils.millis();
            this.start = start;
            current = start;

            if ((start > max) || (start < min))
            {
                startAfterEdge(start, min, max, velocity);
                return;
            }

            mode = SPLINE;

            double totalDistance = 0.0;

            if (velocity != 0)
            {
                duration = splineDuration = getSplineFlingDuration(velocity);
                totalDistance = getSplineFlingDistance(velocity);
            }

            // The spline tables are unsigned, so the direction comes from the velocity's sign.
            splineDistance = (int) (totalDistance * Math.signum(velocity));
            finalPosition = start + splineDistance;

            // Clamping shortens the time through adjustDuration, leaving duration below
            // splineDuration; update uses that gap to chain a coast from the clamp point.
            if (finalPosition < min)
            {
                adjustDuration(this.start, finalPosition, min);
                finalPosition = min;
            }
            if (finalPosition > max)
            {
                adjustDuration(this.start, finalPosition, max);
                finalPosition = max;
            }
        }

        private double getSplineDeceleration(int velocity)
        {
            // Natural log of 0.35 * |velocity| over friction * physicalCoeff; both the fling
            // distance and the fling duration are exponentials of this value.
            return Math.log(INFLEXION * Math.abs(velocity) / (this.friction * this.physicalCoeff));
        }

        private double getSplineFlingDistance(int velocity)
        {
            final double l = getSplineDeceleration(velocity);
            final double decelMinusOne = decelerationRate - 1.0;
            // Distance equals friction * physicalCoeff * exp(rate / (rate - 1) * l), which grows
            // with speed to about the power 1.74.
            return this.friction * this.physicalCoeff * Math.exp(decelerationRate / decelMinusOne * l);
        }

        /* Returns the duration, expressed in milliseconds */
        private int getSplineFlingDuration(int velocity)
        {
            final double l = getSplineDeceleration(velocity);
            final double decelMinusOne = decelerationRate - 1.0;
            // Duration grows with speed to about the power 0.74, since 1 / (rate - 1) is about
            // 0.736.
            return (int) (1000.0 * Math.exp(l / decelMinusOne));
        }

        private void adjustForEdge(int start, int end, int velocity)
        {
            // Recasts a motion that starts past end as a ballistic arc that crossed end earlier:
            // time0 is how long the current velocity takes to die out, and time1 is how long the
            // axis would take to fall from that turning point back to end.
            float time0 = -velocity / this.deceleration;
            float time1 = (float) Math.sqrt(((velocity * velocity / 2.0f / Math.abs(this.deceleration)) + Math.abs(end - start))
                                            * 2.0 / Math.abs(this.deceleration));

            // startTime moves back by the difference, and the motion restarts from end with the
            // speed reached there, so the arc passes through the real position now. Start 10 past
            // max 0 at rest gives time0 0 and time1 0.1 s, so startTime moves 100 ms earlier and
            // velocity becomes 200 outward; the following coast then peaks at 10 right now.
            this.startTime -= (int) ((time1 - time0) * 1000.0f);
            this.start = end;
            this.velocity = (int) (-this.deceleration * time1);
        }

        private void startBounceToEdge(int start, int end, int velocity)
        {
            // With no velocity, the deceleration is picked from the side the axis lies on, so it
            // points back toward the edge.
            this.deceleration = getSignedDeceleration(velocity == 0 ? start - end : velocity);
            this.adjustForEdge(start, end, velocity);
            this.startCoastingFling();
        }

        private void startAfterEdge(int start, int min, int max, int velocity)
        {

            if ((start > min) && (start < max))
            {
                AppContext.app.log("OverScroller", "startAfterEdge called from a valid position");
                this.finished = true;
                return;
            }
            final boolean positive = start > max;
            final int edge = positive ? max : min;
            final int overDistance = start - edge;
            // True when the velocity is zero or points further out of range, in which case the
            // axis bounces. Otherwise the velocity heads back into range: a fling long enough to
            // pass the edge becomes a spline fling whose bounds are widened to include start, and
            // a shorter one settles on the edge.
            boolean keepIntoRange = (overDistance * velocity) >= 0;
            if (keepIntoRange)
            {
                this.startBounceToEdge(start, edge, velocity);
            } else
            {
                double totalDistance = this.getSplineFlingDistance(velocity);
                if (totalDistance > Math.abs(overDistance))
                {
                    // Passing start as one of the bounds puts it inside the range, so this
                    // startScroll call does not return to startAfterEdge.
                    this.startScroll(start, velocity,
                                     positive ? min : start,
                                     positive ? start : max,
                                     this.distance);
                } else
                {
                    this.startSpringBack(start, edge, velocity);
                }
            }
        }

        private void startCoastingFling()
        {
            // Stopping distance is v² / 2|a|. If that exceeds the allowance in distance, the
            // deceleration is raised so the axis stops exactly there: v 1000 with |a| 2000 needs
            // 250 px, so with a limit of 100 the deceleration becomes 5000 against the motion and
            // the duration 200 ms.
            float distance = (velocity * velocity) / (2.0f * Math.abs(deceleration));
            float sign = Math.signum(velocity);
            if (distance > this.distance)
            {
                this.deceleration = -sign * velocity * velocity / (2.0f * this.distance);
                distance = this.distance;
            }
            this.distance = (int) distance;
            this.mode = BALLISTIC;
            this.finalPosition = this.start + (int) (velocity > 0 ? distance : -distance);
            this.duration = -(int) (1000.0f * velocity / this.deceleration);
        }

        /**
         * Moves to the next phase once the current one has run out, and returns false when none is
         * left. A SPLINE cut short by clamping coasts on from the clamp with the latest velocity,
         * a finished coast springs back from its end to its start, and CUBIC has no follow-up.
         * startTime advances by the old duration so the new phase continues without a time gap.
         */
        boolean update()
        {
            switch (mode)
            {
                case SPLINE:
                    if (this.duration < this.splineDuration)
                    {
                        this.start = this.finalPosition;
                        this.velocity = (int) this.currentVelocity;
                        this.deceleration = getSignedDeceleration(this.velocity);
                        this.startTime += this.duration;
                        this.startCoastingFling();
                    } else
                    {
                        return false;
                    }

                    break;
                case CUBIC:
                    return false;
                case BALLISTIC:
                    this.startTime += this.duration;
                    this.startSpringBack(this.finalPosition, this.start, 0);
                    break;
                default:
                    break;
            }
            this.computeOffset();
            return true;
        }

        boolean computeOffset()
        {
            final long currentTime = TimeUtils.millis();
            final long t = currentTime - this.startTime;
            // Returns false once elapsed time passes duration, leaving current where the last call
            // put it.
            if (t > this.duration)
            {
                return false;
            }

            double distance = 0.0;

            switch (this.mode)
            {
                case SPLINE:
                {
                    // This phase divides by splineDuration rather than the possibly clamped
                    // duration, so a clamped fling follows the unclamped curve until update takes
                    // over. At t2 0.255 the index is 25, the position is interpolated between
                    // samples 25 and 26, and the slope between them gives the velocity.
                    final float t2 = (float) t / this.splineDuration;
                    final int index = (int) (NB_SAMPLES * t2);
                    float distanceCoef = 1.0f;
                    float velocityCoef = 0.0f;
                    if (index < NB_SAMPLES)
                    {
                        final float t_inf = (float) index / NB_SAMPLES;
                        final float t_sup = (float) (index + 1) / NB_SAMPLES;
                        final float d_inf = splinePositions[index];
                        final float d_sup = splinePositions[index + 1];
                        velocityCoef = (d_sup - d_inf) / (t_sup - t_inf);
                        distanceCoef = d_inf + (t2 - t_inf) * velocityCoef;
                    }

                    distance = distanceCoef * this.splineDistance;
                    this.currentVelocity = velocityCoef * this.splineDistance / this.splineDuration * 1000.0f;
                }
                break;
                case CUBIC:
                {
                    // Smoothstep 3t² - 2t³ eases from 0 to the full distance; halfway through the
                    // time, half of it is covered.
                    final float t2 = (float) t / this.duration;
                    final float t2Squared = t2 * t2;
                    final float sign = Math.signum(this.velocity);
                    distance = this.distance * sign * (3.0f * t2Squared - 2.0f * t2 * t2Squared);
                    this.currentVelocity = this.distance * sign * 6.0f * (-t2 + t2Squared);
                }
                break;
                case BALLISTIC:
                {
                    // Constant-deceleration motion with t in seconds, velocity in px/s and
                    // deceleration in px/s².
                    final float t2 = t / 1000.0f;
                    this.currentVelocity = this.velocity + this.deceleration * t2;
                    distance = (this.velocity * t2) + (this.deceleration * t2 * t2 / 2.0f);
                }
                break;
                default:
                    break;
            }

            // Distances are relative to the start of the current phase and are rounded to whole
            // pixels.
            this.current = this.start + (int) Math.round(distance);
            return true;
        }
    }
}
