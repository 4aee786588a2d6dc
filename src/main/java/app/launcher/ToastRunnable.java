/*
 * Shows a toast of the string resource messageId for the given duration, using the current context
 * from AppContext rather than the stored launcher.
 */
package app.launcher;

import android.content.Context;
import android.widget.Toast;

import com.evvavo.launcher.framework.HSLauncher;

public class ToastRunnable implements Runnable {
	
	final HSLauncher launcher;
	private final int messageId;
	private final int duration;

	public ToastRunnable(HSLauncher launcher, int messageId, int duration) {
		super();
		this.launcher = launcher;
		this.messageId = messageId;
		this.duration = duration;
	}

	@Override
	public void run() {
		Toast.makeText((Context)AppContext.contextHolder.getContext(), messageId, duration).show();
	}

}
