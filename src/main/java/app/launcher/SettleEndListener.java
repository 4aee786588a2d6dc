package app.launcher;

/**
 * Once a dragged page has settled back, its copy goes and the page shows again in its place.
 */
class SettleEndListener extends Action.EmptyActionListener {

	final PrismPreview owner;

	SettleEndListener(PrismPreview owner) {
		this.owner = owner;
	}

	@Override
	public void onStop(Action action) {
		Node proxy = action.getOriginalTarget();
		if (proxy != null) {
			proxy.removeFromParent();
			proxy.dispose();
		}
		if (owner.currentPage != null) {
			owner.currentPage.setVisible(true);
			owner.currentPage = null;
		}
		owner.layoutPages();
	}
}
