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
		// The indicator shows only with three or more pages: pageCount 2 hides it, 3 shows it.
		if (owner.pageCount <= 2) {
            this.view.getIndicator().setVisible(false);
        }
        else {
            this.view.getIndicator().setVisible(true);
        }
		
	}
	
}
