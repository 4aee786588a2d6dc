package app.launcher;

/**
 * Once the switcher has turned by one page during a drag, the dragged page trades places with the
 * one it passed; a drop that came during the turn lands now.
 */
class SlideEndListener extends Action.EmptyActionListener {

	final PrismPreview owner;
	private final float distance;

	SlideEndListener(PrismPreview owner, float distance) {
		this.owner = owner;
		this.distance = distance;
	}

	@Override
	public void onStop(Action action) {
		owner.swapPages(owner.currentPage, owner.targetPage);
		if (owner.pendingDrag != null) {
			owner.animateDropReturn(owner.pendingDrag);
			owner.pendingDrag = null;
		}
	}
}
