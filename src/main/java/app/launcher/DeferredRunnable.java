package app.launcher;

class DeferredRunnable implements Runnable {
	final Workspace workspace;
	private final Runnable action;
	
	DeferredRunnable(Workspace workspace, Runnable action) {
		this.workspace = workspace;
		this.action = action;
	}
	
	@Override
	public void run() {
		if (!this.workspace.isInteracting()) {
			this.action.run();
		} else {
			// While interacting, the action is kept in afterScrollRunnable and replaces any action
			// stored earlier.
			this.workspace.afterScrollRunnable = this.action;
		}
	}
}
