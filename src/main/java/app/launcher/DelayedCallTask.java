/*
 * Runnable that, when run, calls setAnimation(0, name, true) on the target actor, passing the
 * string given as action at construction.
 */
package app.launcher;

class DelayedCallTask implements Runnable
{
    final MemoryCleanView owner;
    private final SkeletonActor target;
    private final String packageName;

    DelayedCallTask(MemoryCleanView owner, SkeletonActor target, String action)
    {
        this.owner = owner;
        this.target = target;
        packageName = action;
    }
    
    @Override
    public void run()
    {
        target.setAnimation(0,  packageName, true);
    }
}
