/*
 * When its action stops, calls the owner's flip with true to show the result.
 */
package app.launcher;

/** 
 * 显示清理结果
 */
class ShowResultListener extends Action.EmptyActionListener
{
    final MemoryCleanView owner;
    
    ShowResultListener(MemoryCleanView owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onStop(Action action)
    {
        owner.flip(true);
    }
}
