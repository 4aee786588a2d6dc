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
		final Node proxy = action.getOriginalTarget();
		// The copy goes on the next run of the main loop, since removing it inside the stop
		// callback would stop the same action again.
		AppContext.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				if (proxy != null) {
					proxy.removeFromParent();
					proxy.dispose();
				}
			}
		});
		// The held page shows and the pages are laid out again; a switcher disposed meanwhile
		// (Home during a drop) has let the page go and has no pages left to lay out.
		if (owner.currentPage != null) {
			owner.currentPage.setVisible(true);
			owner.currentPage = null;
			owner.layoutPages();
		}
	}
}
