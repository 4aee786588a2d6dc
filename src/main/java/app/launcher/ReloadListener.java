/*
 * Timer callback that advances the preview by one scroll step each time it fires.
 */
package app.launcher;

class ReloadListener implements TimerCallback {
	
	final PrismPreview owner;
	
	ReloadListener(PrismPreview owner) {
		this.owner = owner;
	}
	
	@Override
	public void onTrigger(Object object, float loopcount) {
		owner.onScrollStep();
	}
}
