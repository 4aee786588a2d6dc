/*
 * Dispatches the hs_msg_home_click event, but only while the current context from AppContext is
 * the object this runnable was built with.
 */
package app.launcher;

import android.content.Context;

import com.evvavo.launcher.framework.HSLauncher;

public class HomeClickRunnable implements Runnable {

	final HSLauncher launcher;
	private final Context context;

	public HomeClickRunnable(HSLauncher launcher, Context context) {
		super();
		this.launcher = launcher;
		this.context = context;
	}

	@Override
	public void run() {
		Context context = (Context) AppContext.contextHolder.getContext();
		if (context == null) {
			return;
		}
		// Identity check: once another context has replaced this one, the runnable does nothing.
		if (context != this.context) {
			return;
		}

		EventDispatcher2.getInstance().dispatch("hs_msg_home_click");
	}

}
