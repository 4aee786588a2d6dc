/*
 * Runnable that posts the launcher's initial task, but only when the system status bar is set to
 * display.
 */
package app.launcher;

class ToolbarUpdateTask implements Runnable {
	final ToolbarView owner;

	ToolbarUpdateTask(ToolbarView toolbar) {
		owner = toolbar;
		
	}

	public void run() {
		if (LauncherSettings.isDisplaySystemStatusbar()) {
			LauncherUtils.postInitialTask();
		}
	}
}
