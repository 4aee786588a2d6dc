package app.launcher;

class VisibilityListener implements Callback2 {

	final PrismPreview owner;
	private final FactoryQuadActor view;

	VisibilityListener(PrismPreview host, FactoryQuadActor view) {
		super();
		owner = host;
		this.view = view;
	}

	@Override
	public void onEvent(Object event) {
		// The delete button shows only with three or more pages (the add tile counted): the last
		// page cannot be deleted, so pageCount 2 hides it and 3 shows it.
		if (owner.pageCount <= 2) {
            this.view.getDeleteButton().setVisible(false);
        }
        else {
            this.view.getDeleteButton().setVisible(true);
        }
		
	}
	
}
