/*
 * A timer callback that forwards every trigger to the owning preview's onScrollStep, ignoring both
 * arguments.
 */
package app.launcher;

class FadeEndListener implements TimerCallback {
	final PrismPreview owner;
	
	FadeEndListener(PrismPreview host) {
		super();
		owner = host;
	}

	@Override
	public void onTrigger(Object item, float progress) {
		owner.onScrollStep();
	}

}
