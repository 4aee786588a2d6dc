/*
 * Timer task that refreshes the owner's app list under its lock and, while the list is dirty,
 * notifies each registered listener inside that lock.
 */
package app.launcher;

import com.badlogic.gdx.utils.Timer;

class RefreshTask extends Timer.Task
{
    final ProcessKiller owner;
    
    RefreshTask(ProcessKiller owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void run()
    {
        synchronized(owner.appList) {
            owner.refreshProcesses();
            if (owner.dirty) {
                for (RefreshListener l: owner.listeners)
                    l.onRefresh();
            }
        }
    }
}
