package app.launcher;

class DeferredRunnable implements Runnable {
	final Workspace3 workspace;
	private final Runnable action;
	
	DeferredRunnable(Workspace3 workspace, Runnable action) {
		this.workspace = workspace;
		this.action = action;
	}
	
	@Override
	public void run() {
		if (!this.workspace.isInteracting()) {
			this.action.run();
		} else {
			// While interacting, the action is kept in pendingAction and replaces any action
			// stored earlier.
			this.workspace.pendingAction = this.action;
		}
	}
}
