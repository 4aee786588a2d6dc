/*
 * Runnable that unlocks the launcher's gesture handling only when the context held by AppContext
 * is non-null and is the same instance captured at construction. In any other case, or when no
 * event listener is set, it does nothing.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

public class ContextCheckedLauncherTask implements Runnable {
	final HSLauncher launcher;
	private final Context context;

	public ContextCheckedLauncherTask(HSLauncher launcher, Context context) {
		this.launcher = launcher;
		this.context = context;
	}

	public void run() {
		Context appContext = (Context) AppContext.contextHolder.getContext();
		if (appContext != null && appContext == this.context) {

			if (this.launcher.getEventListener() != null) {
				this.launcher.getEventListener().unlockGesture();
			}
		}
	}
}
