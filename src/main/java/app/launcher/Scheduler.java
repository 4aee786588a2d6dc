/*
 * Keeps per-target lists of Timer2 timers and advances them in update, which is given each frame's
 * delta. Each target maps to a TargetEntry that holds its timers and one paused flag for all of
 * them. update walks every entry and the timers of unpaused entries. It records which entry and
 * timer are running, so unschedule calls made from inside a callback adjust the loop index and
 * leave removal of the running entry to update. After any pass over an unpaused entry, update
 * requests a redraw from UIStage.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Scheduler is responsible of triggering the scheduled callbacks.
 */
public class Scheduler implements Disposable
{
    /**
     * Guards dispose so unscheduleAll runs at most once.
     */
    private boolean disposed;
    /**
     * Set when the entry being updated loses all its timers during its own callbacks. update then
     * removes the entry after its timer loop instead of while looping over it.
     */
    private boolean currentRemoved;
    
    /**
     * Multiplies every delta passed to update; at 1 the multiplication is skipped.
     */
    private float timeScale = 1.0f;
    /**
     * Removing entries while iterating does not throw, because ConcurrentHashMap iterators are
     * weakly consistent. update and unscheduleAll rely on this when entries are removed during
     * their loops.
     */
    private final ConcurrentHashMap<Object, TargetEntry> targets = new ConcurrentHashMap<Object,TargetEntry>();
    
    private TargetEntry currentEntry;
    
    /**
     * timerIndex and currentTimer only have meaning while update is looping over this entry.
     * currentTimerRemoved is set when the running timer is unscheduled during that loop.
     */
    class TargetEntry
    {
        ArrayList<Timer2> timers;
        boolean paused;
        Object target;
        int timerIndex;
        Timer2 currentTimer;
        boolean currentTimerRemoved;
    }
    
    public boolean isScheduled(Object target, TimerCallback callback)
    {
        // Callbacks are matched by reference, so an equal but distinct callback object counts as
        // not scheduled.
        if (target == null || callback == null)
        {
            return false;
        }

        boolean found = false;

        TargetEntry targetEntry = targets.get(target);

        if (targetEntry != null)
        {
            if (targetEntry.timers != null)
            {
                for (Timer2 timer : targetEntry.timers)
                {
                    if (timer.callback == callback)
                    {
                        found = true;
                        break;
                    }
                }
            }

        }

        return found;
    }
    
    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder("Scheduler");
        builder.append("\nTime scale : " + this.timeScale);
        
        for (Map.Entry<Object, TargetEntry> targetEntries : targets.entrySet())
        {
            TargetEntry entry = targetEntries.getValue();
            builder.append("\nTarget is " + targetEntries.getKey() + ( entry.paused ? (" is paused") : " is running") );
            
            for (Timer2 timer : entry.timers)
            {
                builder.append("\nTimer elapsed: " + timer.elapsed + 
                        " runForever: " + timer.runForever + 
                        " timesExecuted: " + timer.timesExecuted + 
                        " repeat: " + timer.repeat + 
                        " interval: " + timer.interval);
            }
        }
        
        return builder.toString();
    }
    
    /**
     * Cleanup the memory
     */
    @Override
    public void dispose()
    {
        if (!this.disposed)
        {
            this.unscheduleAll();
            this.disposed = true;
        }        
    }
    
    /**
     * Schedules a callback
     * 
     * @param callback callback action when timer expires
     * @param target target
     * @param interval time between two runs
     * @param repeat how many times the timer should run again after the first run
     * @param delay time before the first run
     * @param paused set scheduler as paused or not
     */
    public void schedule(TimerCallback callback, Object target, float interval, int repeat, float delay, boolean paused)
    {
        if (callback == null)
        {
            throw new UiException("Argument task must be non-NULL");
        }

        if (target == null)
        {
            throw new UiException("Argument target must be non-NULL");
        }

        // Zero is allowed; a zero-interval timer without a delay fires on every update after its
        // first.
        if (interval < 0.0f)
        {
            throw new UiException("Argument interval must be positive");
        }
        
        TargetEntry targetEntry = this.targets.get(target);
        if (targetEntry == null)
        {
            // Create a new TargetEntry
            targetEntry = new TargetEntry();
            
            targetEntry.target = target;
            targetEntry.paused = paused;

            this.targets.put(target, targetEntry);
        }
        else
        {
            // All timers of a target share one paused flag, so scheduling with a flag that differs
            // from the existing entry's throws rather than changing it.
            if (targetEntry.paused != paused)
            {
                throw new UiException("");
            }
        }

        if (targetEntry != null)
        {
            if (targetEntry.timers != null)
            {
                int size = targetEntry.timers.size();
                
                for (int i = 0; i < size; i++)
                {
                    Timer2 timer = targetEntry.timers.get(i);
                    
                    // A callback is never added twice for one target. Only its interval is
                    // updated, and the repeat, delay and paused values of this call are ignored.
                    if (callback == timer.callback)
                    {
                        // callback already scheduled.
                        AppContext.app.error("Scheduler", "Task already scheduled, updating interval from: " + timer.interval + " to " + interval);
                        timer.interval = interval;
                        return;
                    }
                }
                
            }
            else
            {
                targetEntry.timers = new ArrayList<Timer2>(4);
            }

            // New timers are appended. If a callback schedules another timer on the target being
            // updated, the new timer is visited in the same frame, because update re-reads the
            // list size. Its first update only starts its clock.
            Timer2 timer = new Timer2();
            timer.init(target, callback, interval, repeat, delay);
            targetEntry.timers.add(timer);
        }
        
    }

    /**
     * Remove a callback from a specific target
     * 
     * @param callback callback with the specified callback
     * @param target target
     */
    public void unschedule(TimerCallback callback, Object target)
    {
        if (callback == null || target == null)
        {
            return;
        }

        TargetEntry targetEntry = this.targets.get(target);
        
        // Is the target present?
        if(targetEntry != null)
        {
            // Iterate over all the callbacks
            final int governScheduledTimers = targetEntry.timers.size();
            for (int i = 0; i < governScheduledTimers; i++)
            {
                final Timer2 timer = targetEntry.timers.get(i);
                
                if(callback == timer.callback)
                {
                    if (timer == targetEntry.currentTimer && (!targetEntry.currentTimerRemoved))
                        targetEntry.currentTimerRemoved = true;
                    
                    targetEntry.timers.remove(i);
                    
                    // update timerIndex in case we are in tick;, looping over the actions
                    if (targetEntry.timerIndex >= i)
                    {
                        --targetEntry.timerIndex;
                    }

                    if (targetEntry.timers.size() == 0)
                    {
                        // The entry that update is looping over is only flagged. update removes it
                        // after its loop, if it is still empty then.
                        if (currentEntry == targetEntry)
                        {
                            currentRemoved = true;
                        }
                        else
                        {
                            removeEntry(targetEntry);
                        }
                    }
                    
                    // Only the first match is removed; schedule keeps one timer per callback and
                    // target.
                    return;
                }
            }
        }
        
    }

    /**
     * Remove all callbacks for a given target
     * 
     * @param target target object
     */
    public void unscheduleAllForTarget(Object target)
    {
        if (target == null)
        {
            return;
        }

        TargetEntry targetEntry = this.targets.get(target);
        if (targetEntry != null)
        {
            if (targetEntry.currentTimer != null && (!targetEntry.currentTimerRemoved))
            {
                // remove currently update timer
                targetEntry.currentTimerRemoved = true;
            }
            
            // Clearing the list rather than nulling it lets update's loop end cleanly, because its
            // size check fails.
            targetEntry.timers.clear();
            
            if (currentEntry == targetEntry)
            {
                currentRemoved = true;
            }
            else
            {
                removeEntry(targetEntry);
            }
        }
        
    }

    /**
     * Remove all pending callbacks for all targets
     */
    public void unscheduleAll()
    {
        // Each target is unscheduled in turn. Outside update every entry is removed at once;
        // during update the entry being updated is only flagged.
        for (Map.Entry<Object, TargetEntry> targetEntries : targets.entrySet())
        {
            unscheduleAllForTarget(targetEntries.getKey());    
        }        
    }

    /**
     * Pause a given target
     * 
     * @param target target
     */
    public void pauseTarget(Object target)
    {
        if (target == null)
        {
            return;
        }

        TargetEntry targetEntry = this.targets.get(target);
        if (targetEntry != null)
        {
            // update skips paused entries entirely, so their elapsed time is not advanced and they
            // continue from where they stopped after resumeTarget.
            targetEntry.paused = true;
        }
    }

    /**
     * Resume a given target
     * 
     * @param target target
     */
    public void resumeTarget(Object target)
    {
        if (target == null)
        {
            return;
        }

        TargetEntry targetEntry = this.targets.get(target);
        if (targetEntry != null)
        {
            targetEntry.paused = false;
        }
    }

    public void update(float delta)
    {
        boolean requestRedraw = false;
        
        // Example: a timeScale of 0.5 turns a 0.016 delta into 0.008 for every timer.
        if(this.timeScale != 1.0f)
        {
            delta *= this.timeScale;
        }
        
        Iterator<Map.Entry<Object, TargetEntry>> iterator = targets.entrySet().iterator();

        while (iterator.hasNext())
        {
            currentEntry = iterator.next().getValue();
            // Reset for each entry so a removal flagged for an earlier entry does not carry over.
            currentRemoved = false;
            
            // Only update if not paused
            if (!currentEntry.paused)
            {
                // The bound is re-read on every pass, so timers added or removed by callbacks
                // change how far the loop goes; a null list counts as empty.
                for (currentEntry.timerIndex = 0; currentEntry.timerIndex < (currentEntry.timers != null ? currentEntry.timers.size() : 0); )
                {
                    currentEntry.currentTimer = currentEntry.timers.get(currentEntry.timerIndex);
                    currentEntry.currentTimerRemoved = false;

                    currentEntry.currentTimer.update(delta);
                    
                    // Cleared so that unschedule calls made outside a timer's callback do not
                    // match this timer as the one running.
                    currentEntry.currentTimer = null;
                    currentEntry.timerIndex++;
                }
                
                // Any unpaused entry requests a redraw, even if none of its timers fired this
                // frame.
                requestRedraw = true;
            }

            // remove the entry if its timers were all unscheduled during the callbacks
            if (currentRemoved && (currentEntry.timers == null || currentEntry.timers.size() == 0))
            {
                removeEntry(currentEntry);
            }
        }
        
        // Cleared so that unschedule calls made outside update remove entries immediately.
        currentEntry = null;
        
        if(requestRedraw)
        {
            UIStage.getInstance().requestRender();
        }
        
    }

    /**
     * Nulls the timer list as well as unmapping the target, so any code still holding this entry
     * sees no timers.
     */
    private void removeEntry(TargetEntry entry)
    {
        if (entry.timers != null)
        {
            entry.timers.clear();
            entry.timers = null;
        }
        this.targets.remove(entry.target);
    }
}
