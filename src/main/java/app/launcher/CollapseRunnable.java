/*
 * Deferred task that calls updateLayout(false) on the given resize view.
 */
package app.launcher;

class CollapseRunnable implements Runnable {
	final WidgetResizeView resizeView;
	
	CollapseRunnable(WidgetResizeView resizeView) {
		this.resizeView = resizeView;
	}
	
	@Override
	public void run() {
		resizeView.updateLayout(false);
	}
}
