/*
 * Action listener that sets the folder view's header panel back to full opacity when the action
 * stops.
 */
package app.launcher;

class HeaderFadeEnd extends Action.EmptyActionListener {
	
	final FolderView owner;
	
	HeaderFadeEnd(FolderView owner) {
		this.owner = owner;
	}
	
	@Override
	public void onStop(Action action) {
		owner.headerPanel.setOpacity(1f);
	}
}
