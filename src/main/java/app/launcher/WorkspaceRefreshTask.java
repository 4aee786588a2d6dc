/*
 * Deferred task that closes the given resize view when it runs.
 */
package app.launcher;

class WorkspaceRefreshTask implements Runnable {
	final WidgetResizeView resizeView;
	
	WorkspaceRefreshTask(WidgetResizeView resizeView) {
		this.resizeView = resizeView;
	}
	
	@Override
	public void run() {
		resizeView.close();
	}
}
