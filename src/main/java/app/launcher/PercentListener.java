package app.launcher;

class PercentListener implements ProgressCallback
{
    final CleanerWidget owner;
    
    PercentListener(CleanerWidget owner)
    {
        this.owner = owner;
    }
    
    @Override
    public void onValueChanged(float value, String id, Object object)
    {
        // The cast truncates, so 99.9 shows as "99%".
        owner.percentLabel.setText(Integer.toString((int)value) + "%");
    }
}
