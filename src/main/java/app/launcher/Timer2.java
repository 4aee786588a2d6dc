/*
 * Tracks one scheduled callback's elapsed time and decides when it fires. The first update after
 * init only zeroes the clock, so a timer never fires on the frame it starts. Timers whose repeat
 * is Integer.MAX_VALUE - 1 fire every interval without being counted, once any delay has passed.
 * All other timers first wait delay if it is positive, then interval. After firing repeat + 1
 * times they ask UIStage's stage updater to unschedule them.
 */
package app.launcher;

class Timer2
{
    float interval;
    TimerCallback callback;
    Object target;
    /**
     * -1 marks a timer that has not started; the first update replaces it with 0.
     */
    float elapsed = -1;
    int repeat; // 0 = once, 1 is 2 x executed
    boolean runForever;
    float delay;
    boolean useDelay;
    int timesExecuted;
    
    boolean init(Object target, TimerCallback callback, float interval, int repeat, float delay)
    {
        this.target = target;
        this.callback = callback;
        this.elapsed = -1;
        this.interval = interval;
        this.delay = delay;
        this.useDelay = (this.delay > 0) ? true : false;
        this.repeat = repeat;
        // A runForever timer with a delay takes the counting branch only until its delay fires,
        // then switches to the plain branch.
        this.runForever = (this.repeat == Integer.MAX_VALUE - 1) ? true : false;
        
        return true;
    }
    
    void update(float dt)
    {
        if (this.elapsed == -1)
        {
            this.elapsed = 0;
            this.timesExecuted = 0;
        } 
        else
        {
            if (this.runForever && !this.useDelay)
            {
                // standard timer usage
                this.elapsed += dt;
                if (this.elapsed >= this.interval)
                {
                    if (this.target != null && this.callback != null)
                    {
                        this.callback.onTrigger(this.target, this.elapsed);
                    }
                    // Reset to 0 instead of subtracting interval, so the overshoot is dropped.
                    // Example: interval 1.0, elapsed reaches 1.25, the callback fires and the
                    // clock restarts at 0.
                    this.elapsed = 0;
                }
            }
            else
            {
                // accumulative timer usage
                this.elapsed += dt;
                if (this.useDelay)
                {
                    if (this.elapsed >= this.delay)
                    {
                        if (this.target != null && this.callback != null)
                        {
                            this.callback.onTrigger(this.target, this.elapsed);
                        }
                        // After the delay fires, the overshoot carries into the first interval.
                        // Example: delay 2 and elapsed 2.3 leave 0.3.
                        this.elapsed -= this.delay;
                        this.timesExecuted += 1;
                        this.useDelay = false;
                    }
                } 
                else
                {
                    if (this.elapsed >= this.interval)
                    {
                        if (this.target != null && this.callback != null)
                        {
                            this.callback.onTrigger(this.target, this.elapsed);
                        }
                        this.elapsed = 0;
                        this.timesExecuted += 1;
                    }
                }

                // With repeat 0 this condition holds right after the first firing.
                if ((!this.runForever) && (this.timesExecuted > this.repeat))
                {
                    // unschedule timer
                    UIStage.getInstance().getStageUpdater().unschedule(this.callback, this.target);
                }
            }
        }
    }
}
