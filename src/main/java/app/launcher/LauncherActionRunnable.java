package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class LauncherActionRunnable implements Runnable {
	final Workspace3 workspace;
	private final ItemInfoNode item;
	private final CellLayout2 cellLayout;
	
	LauncherActionRunnable(Workspace3 workspace, ItemInfoNode item, CellLayout2 cellLayout) {
		this.workspace = workspace;
		this.item = item;
		this.cellLayout = cellLayout;
	}
	
	@Override
	public void run() {
		HSLauncher activity = (HSLauncher) AppContext.contextHolder.getContext();
		// The activity may be gone by the time this runs. In that case the resize frame is not
		// shown.
		if (activity != null) {
			this.workspace.showWidgetResize(activity, this.item, this.cellLayout);
		}
	}
}
