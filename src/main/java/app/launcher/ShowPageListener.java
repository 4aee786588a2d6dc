package app.launcher;

/**
 * Once the switcher has opened, the stand-in page used to widen the prism goes away.
 */
class ShowPageListener extends Action.EmptyActionListener {

	final PrismPreview owner;
	private final FactoryQuadActor currentPage;
	private final FactoryQuadActor standIn;

	ShowPageListener(PrismPreview owner, FactoryQuadActor currentPage, FactoryQuadActor standIn) {
		this.owner = owner;
		this.currentPage = currentPage;
		this.standIn = standIn;
	}

	@Override
	public void onStop(Action action) {
		owner.pages.remove(standIn);
		standIn.removeFromParent();
		standIn.dispose();
		owner.layoutPages();
	}
}
