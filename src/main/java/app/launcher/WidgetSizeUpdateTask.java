/*
 * Reports a fixed size to the hosted app widget, passing the same width and height as both minimum
 * and maximum. Before API 16 the update is skipped, because updateAppWidgetSize does not exist
 * there.
 */
package app.launcher;

import android.annotation.TargetApi;
import android.os.Build;

class WidgetSizeUpdateTask implements Runnable {
	
	final Workspace owner;
	private final WidgetHostView appWidgetHost;
	private final int width;
	private final int height;
	
	WidgetSizeUpdateTask(Workspace workspace, WidgetHostView appWidgetHost, int width, int height) {
		owner = workspace;
		this.appWidgetHost = appWidgetHost;
		this.width = width;
		this.height = height;
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void run() {
		if (Build.VERSION.SDK_INT >= 16) {
			appWidgetHost.updateAppWidgetSize(null, width, height, width, height);
		}
	}
}
