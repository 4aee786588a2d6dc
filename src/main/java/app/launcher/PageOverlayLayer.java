/*
 * Grid page that shows a loading view while it is not dirty. It adds that view once, keeps it as
 * the user object, and removes and disposes it once the page becomes dirty.
 */
package app.launcher;

class PageOverlayLayer extends GridPage {

	boolean
		overlayPending = true;

	final PickerMenuLayer
		menuLayer;

	PageOverlayLayer(PickerMenuLayer menu, GridPage.GridConfig settings) {
		super(settings);
		menuLayer = menu;
	}

	@Override
	public void visit(Camera camera) {
		if (!dirty) {
			if (overlayPending && getUserObject() == null) {
				Node view = ((HomeScene)UIStage.getInstance().getCurrentScene())
					.createLoadingView(menuLayer.iconGrid.getWidth(), menuLayer.iconGrid.getHeight(), 0, 0.2f);
				addChild(view);
				setUserObject(view);
				overlayPending = false;
			}
		} else if (getUserObject() != null) {
			Node view = (Node)getUserObject();
			setUserObject(null);
			view.removeFromParent();
			view.dispose();
		}
		super.visit(camera);
	}

}
