package app.launcher;

/** 
 * 显示清理结果
 */
class ShowResultListener extends Action.EmptyActionListener
{
    final CleanerWidget owner;
    
    ShowResultListener(CleanerWidget owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onStop(Action action)
    {
        // Flip the card forward once the result animation has stopped.
        owner.flipCard(true);
    }
}
