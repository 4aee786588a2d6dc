/*
 * On any event, hides the preview's add-page button once pageCount reaches maxPages + 1 and shows
 * it otherwise; with maxPages 9, it is hidden at 10 pages.
 */
package app.launcher;

class ScreenArrowVisibilityListener implements Callback2 {
    
	final PrismPreview owner;

	ScreenArrowVisibilityListener(PrismPreview host) {
		super();
		owner = host;
	}

	@Override
	public void onEvent(Object event) {
		if (owner.pageCount >= owner.maxPages + 1) {
            owner.addPageItem.getAddButton().setVisible(false);
        }
        else {
            owner.addPageItem.getAddButton().setVisible(true);
        }
	}

}
