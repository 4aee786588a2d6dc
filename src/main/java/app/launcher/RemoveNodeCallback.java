package app.launcher;

/**
 * Once a deleted page has flown out of the switcher, the gap it leaves closes.
 */
class RemoveNodeCallback extends Action.EmptyActionListener {

	final PrismPreview owner;
	private final TouchLayer page;

	RemoveNodeCallback(PrismPreview owner, TouchLayer page) {
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void onStop(Action action) {
		owner.removePageAnimated((FactoryQuadActor) page);
	}
}
