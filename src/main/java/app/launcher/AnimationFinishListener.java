/*
 * Animation listener that sets the preview layout's pending flag while an action runs; on stop it
 * clears the flag and posts a ReturnToLauncherTask carrying the saved page index.
 */
package app.launcher;

class AnimationFinishListener implements Action.ActionListener {

	private final int index;
	final PrismPreview layout;

	AnimationFinishListener(PrismPreview pageLayout, final int index) {
		this.layout = pageLayout;
		this.index = index; 
	}

	@Override
	public void onUpdate(Action action, float progress) {
		
	}

	@Override
	public void onStop(Action action) {
		layout.pending = false;
        AppContext.app.postRunnable(new ReturnToLauncherTask(this, index));
	}

	@Override
	public void onStart(Action action) {
		layout.pending = true;
	}
}
