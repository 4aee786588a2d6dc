/*
 * Runs the model's item-info check for a recorded thread id, item and stack trace while holding
 * the model's shared lock.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSModel;

public class ModelUpdateRunnable implements Runnable {
    
    private final long threadId;
    private final ItemInfo2 item;
    private final StackTraceElement[] trace;
    public ModelUpdateRunnable(long id, ItemInfo2 itemInfo, StackTraceElement[] stackTrace)
    {
        threadId = id;
        item = itemInfo;
        trace = stackTrace;
    }
    
    @Override
    public void run()
    {
        Object lock;
        lock = HSModel.getLock();
        // Holding HSModel's lock keeps the check from interleaving with other code that takes the
        // same lock.
        synchronized(lock)
        {
            HSModel.checkItemInfoLocked(threadId, item, trace);
        }
    }
}
