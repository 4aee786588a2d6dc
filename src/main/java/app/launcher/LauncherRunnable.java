package app.launcher;

import com.evvavo.launcher.framework.HSLauncher;

class LauncherRunnable implements Runnable {
	
	final Workspace owner;
	private final ItemInfoNode info;
	private final CellLayout2 layout;
	
	LauncherRunnable(Workspace workspace, ItemInfoNode info, CellLayout2 layout) {
		owner = workspace;
		this.info = info;
		this.layout = layout;
	}
	
	@Override
	public void run() {
		// The activity may be gone by the time this runs; the resize frame is then not shown.
		HSLauncher launcher = (HSLauncher) AppContext.contextHolder.getContext();
		if (launcher != null) {
			owner.showWidgetResize(launcher, info, layout);
		}
	}
}
