/*
 * Reports a widget host view's size, passing the same width and height as both minimum and
 * maximum.
 */
package app.launcher;

import android.annotation.TargetApi;
import android.os.Build;

class WidgetSizeRunnable implements Runnable {
	final Workspace3 workspace;
	private final WidgetHostView hostView;
	private final int width;
	private final int height;
	
	WidgetSizeRunnable(Workspace3 workspace, WidgetHostView hostView, int width, int height) {
		this.workspace = workspace;
		this.hostView = hostView;
		this.width = width;
		this.height = height;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void run() {
		// updateAppWidgetSize exists only from Jelly Bean, so on older versions this run does
		// nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			hostView.updateAppWidgetSize(null, width, height, width, height);
		}
	}
}
