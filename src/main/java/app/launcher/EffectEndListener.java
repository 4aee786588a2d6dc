package app.launcher;

class EffectEndListener extends Action.EmptyActionListener {
	final AutoClassifyFolder folder;

	private final Workspace3 page;

	EffectEndListener(AutoClassifyFolder folder, Workspace3 page) {
		this.folder = folder;
		this.page = page;
	}

	/**
	 * The scan is posted with AppContext.app.postRunnable, so it runs later on that handler and not inside
	 * onStop.
	 */
	@Override
	public void onStop(Action action) {
		AppContext.app.postRunnable(new ShowFolderTask(this, page));
	}
}
