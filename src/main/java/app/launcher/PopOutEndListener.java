package app.launcher;

/**
 * Once a new page has grown into the switcher, it joins the home pages and the screens are saved.
 */
class PopOutEndListener extends Action.EmptyActionListener {

	final PrismPreview owner;
	private final FactoryQuadActor page;

	PopOutEndListener(PrismPreview owner, FactoryQuadActor page) {
		this.owner = owner;
		this.page = page;
	}

	@Override
	public void onStop(Action action) {
		page.setWidth(owner.pageWidth);
		owner.anglePerPage = 360.0f / owner.pageCount;
		owner.container.addPage(page.getItem());
		owner.container.saveItemIds();
		owner.layoutPages();
		EventDispatcher2.getInstance().dispatch("add_remove_page");
	}
}
