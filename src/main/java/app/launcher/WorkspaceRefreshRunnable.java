/*
 * Deferred task that closes the given resize view when it runs.
 */
package app.launcher;

class WorkspaceRefreshRunnable implements Runnable {
	final WidgetResizeView resizeView;
	
	WorkspaceRefreshRunnable(WidgetResizeView resizeView) {
		this.resizeView = resizeView;
	}
	
	@Override
	public void run() {
		resizeView.close();
	}
}
