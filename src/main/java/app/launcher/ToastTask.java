/*
 * Runnable that shows message as an Android Toast with the given duration, taking its Context from
 * AppContext.contextHolder when run rather than from the launcher it receives.
 */
package app.launcher;

import android.content.Context;
import android.widget.Toast;

import com.evvavo.launcher.framework.HSLauncher;

public class ToastTask implements Runnable {
	
	final HSLauncher launcher;
	private final String message;
	private final int duration;
	
	public ToastTask(HSLauncher launcher, String message, int duration) {
		this.launcher = launcher;
		this.message = message;
		this.duration = duration;
	}
	
	@Override
	public void run() {
		Context ctx = (Context) AppContext.contextHolder.getContext();
		Toast.makeText(ctx, message, duration).show();
	}
	
}
