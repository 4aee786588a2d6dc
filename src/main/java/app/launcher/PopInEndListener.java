package app.launcher;

/**
 * Once the gap of a deleted page has closed, the page leaves the switcher and the home pages, and
 * the screens are saved.
 */
class PopInEndListener extends Action.EmptyActionListener {

	final PrismPreview owner;
	private final FactoryQuadActor page;

	PopInEndListener(PrismPreview owner, FactoryQuadActor page) {
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void onStop(Action action) {
		owner.pages.remove(page);
		owner.pageCount--;
		owner.anglePerPage = 360.0f / owner.pageCount;
		page.removeFromParent();
		owner.container.removePage(page.getItem());
		owner.container.saveItemIds();
		page.dispose();
		owner.layoutPages();
		EventDispatcher2.getInstance().dispatch("add_remove_page");
	}
}
