/*
 * When the timer fires, resets the folder view after a push; both arguments are ignored.
 */
package app.launcher;

class SliderResetListener implements TimerCallback {

	final FolderView2 owner;
	SliderResetListener(FolderView2 folderview2) {
		this.owner = folderview2;
	}
	
	@Override
	public void onTrigger(Object obj, float f) {
		owner.resetAfterPush();
	}

}
