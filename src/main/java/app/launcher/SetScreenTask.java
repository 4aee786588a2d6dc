/*
 * Runnable that switches the home scene to the stored screen index. Nothing happens if the
 * launcher has no scene. The launcher context must be set when this runs, since getScene is called
 * on it directly.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class SetScreenTask implements Runnable {
	
	final Workspace owner;
	private final int screen;
	
	SetScreenTask(Workspace workspace, int screen) {
		owner = workspace;
		this.screen = screen;
	}
	
	@Override
	public void run() {
		HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
		HomeScene scene = launcher.getScene();
		if (scene != null) {
			scene.setCurrentScreenIndex(screen);
		}
	}
}
