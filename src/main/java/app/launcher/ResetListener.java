/*
 * When its action stops, puts the owner view into state 0, then plays the clean result.
 */
package app.launcher;

/**
 * 恢复初始状态
 */
class ResetListener extends Action.EmptyActionListener
{
    final MemoryCleanView owner;
    
    ResetListener(MemoryCleanView owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onStop(Action action)
    {
        owner.setState(0);
        owner.playCleanResult();
    }
}
