package app.launcher;

/**
 * Base of actions that run over a duration. Each step adds the frame time to the elapsed time and
 * passes update() the progress, elapsed / duration clamped to 0..1.
 */
public class TimedTween extends Action {

    protected float elapsed;
    /** The first step after a start only reports progress 0; time is counted from the next one. */
    protected boolean firstTick;

    /**
     * A negative duration is refused. Zero becomes a tiny positive value, so progress never
     * divides by zero.
     */
    public boolean setDuration(float duration) {
        if (duration < 0) {
            return false;
        }
        this.duration = duration == 0 ? Float.MIN_NORMAL : duration;
        elapsed = 0;
        firstTick = true;
        return true;
    }

    public float getElapsed() {
        return elapsed;
    }

    @Override
    public void startWithTarget(Node target) {
        super.startWithTarget(target);
        // A restart (ForeverAction, RepeatAction) counts from zero again.
        elapsed = 0;
        firstTick = true;
    }

    @Override
    public boolean isDone() {
        return elapsed >= duration;
    }

    @Override
    public void step(float dt) {
        if (firstTick) {
            firstTick = false;
            elapsed = 0;
        } else {
            elapsed += dt;
        }
        update(Math.max(0, Math.min(1, elapsed / duration)));
    }

    @Override
    public void reset() {
        super.reset();
        elapsed = 0;
        firstTick = true;
    }
}
