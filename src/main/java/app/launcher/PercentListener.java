/*
 * Shows an animated value in the percent label, truncating the float, so 42.9 appears as "42%".
 */
package app.launcher;

class PercentListener implements PropertyListener
{
    final MemoryCleanView owner;
    
    PercentListener(MemoryCleanView owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onValueChanged(float value, String id, Object object)
    {
        owner.percentLabel.setText2(Integer.toString((int)value) + "%");
    }
}
