/*
 * When started, this thread, named after the group string, asks the widget host to delete the
 * launch item's app widget id off the caller's thread.
 */
package app.launcher;

class WidgetDeleteThread extends Thread {
	private final LauncherWidgetHost widgetHost;
	private final LaunchItem widgetInfo;
	final DeleteButton outer;
	WidgetDeleteThread(DeleteButton outer, String group, LauncherWidgetHost widgetHost, LaunchItem widgetInfo) {
		super(group);
		this.outer = outer;
		this.widgetHost = widgetHost;
		this.widgetInfo = widgetInfo;
	}

	@Override
	public void run() {
		widgetHost.deleteAppWidgetId(widgetInfo.appWidgetId);
	}
}
