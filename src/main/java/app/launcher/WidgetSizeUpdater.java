/*
 * A Runnable that reports a fixed widget size to widgetHost, passing the same width and height as
 * both minimum and maximum.
 */
package app.launcher;

import android.annotation.TargetApi;
import android.os.Build;

class WidgetSizeUpdater implements Runnable
{
	final HotseatDropController host;

	private final WidgetHostView widgetHost;
	private final int width;
	private final int height;

	WidgetSizeUpdater(HotseatDropController host, WidgetHostView widgetHost, int width, int height) {
		this.host = host;
		this.widgetHost = widgetHost;
		this.width = width;
		this.height = height;
	}

	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void run() {
		// updateAppWidgetSize needs API 16, so on older systems the task does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			widgetHost.updateAppWidgetSize(null, width, height, width, height);
	}
}
