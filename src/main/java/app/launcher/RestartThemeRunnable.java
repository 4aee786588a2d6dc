/*
 * Restarts loading under a new icon theme: the load callback is reset through phases 0 and then 1,
 * the manager's current theme is set, and the hs_msg_restart_loader event is dispatched.
 */
package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;
import com.evvavo.launcher.framework.theme.HSThemeManager;

public class RestartThemeRunnable implements Runnable {
	
	final HSThemeManager manager;
    private final IconTheme theme;

	public RestartThemeRunnable(HSThemeManager manager, IconTheme theme) {
		super();
		this.manager = manager;
		this.theme = theme;
	}

	@Override
	public void run() {
		LoadCallback loadCallback = LoadCallback.getInstance();
		loadCallback.setPhase(0);
        loadCallback.setPhase(1);
		HSThemeManager.setCurrentTheme(manager, theme);
		EventDispatcher2.getInstance().dispatch("hs_msg_restart_loader");
		// The running launcher's scene is told too (LauncherCleanupTask), after the theme is set.
		Object launcher = AppContext.contextHolder != null ? AppContext.contextHolder.getContext() : null;
		// Only an HSLauncher context is rebound; a null holder or any other context type skips the
		// call.
		if (launcher instanceof HSLauncher) {
			((HSLauncher) launcher).bindThemeUpdated();
		}
	}

}
