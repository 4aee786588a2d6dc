/*
 * Runnable that posts a refresh task only when the system status bar setting is enabled.
 */
package app.launcher;

class CacheCleanupTask implements Runnable {
	@Override
	public void run() {
		if (LauncherSettings.isDisplaySystemStatusbar())
			LauncherUtils.postRefreshTask();
	}
	CacheCleanupTask(ToolbarView toolbarview) {
		owner = toolbarview;
	}
	final ToolbarView owner;
}
