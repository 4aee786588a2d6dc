package app.launcher;

/**
 * Called on each animation step; each step sets the opacity to value, and a
 * visible folder background is switched off.
 */
class FadeInCallback implements PropertyListener
{
	final FolderView3.FolderBackground target;
	FadeInCallback(FolderView3.FolderBackground fBackground) {
		target = fBackground;
	}
	
	// value is the current animated property value
	@Override
	public void onValueChanged(float value, String property, Object target2) {
		target.background.setScale(value);
		target.background.setVisible(true);
		target.background.setOpacity(value);
		if (target.target instanceof FolderView3) {
			if (((FolderView3) target.target).isBackgroundVisible()) {
				((FolderView3) target.target).setBackgroundVisible(false);
			}
		}
	}
	
};
