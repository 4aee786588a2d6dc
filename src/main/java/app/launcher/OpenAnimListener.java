/*
 * Starts the folder's shrink step once the effect sprite's grow sequence stops.
 */
package app.launcher;

class OpenAnimListener extends Action.EmptyActionListener {
	final AutoClassifyFolder folder;

	OpenAnimListener(AutoClassifyFolder folder) {
		this.folder = folder;
	}

	@Override
	public void onStop(Action action) {
		folder.shrinkIntoFolder();
	}
}
