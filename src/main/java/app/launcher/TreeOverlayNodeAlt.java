/*
 * Grid page that adds a loading overlay, sized to the picker's icon grid, while the page is not
 * dirty, and removes and disposes it when the page becomes dirty. The node's user object stores
 * the overlay between visits. overlayPending, cleared after creation, stops a second overlay from
 * being built.
 */
package app.launcher;

class TreeOverlayNodeAlt extends GridPage {
	
	final PickerMenuLayer menuLayer;
	boolean overlayPending = true;
	
	TreeOverlayNodeAlt(PickerMenuLayer menuLayer, GridConfig gridConfig) {
		super(gridConfig);
		this.menuLayer = menuLayer;
	}
	
	@Override
	public void visit(Camera parentCamera) {
		if (!dirty) {
			if (overlayPending && getUserObject() == null) {
				HomeScene scene = (HomeScene) UIStage.getInstance().getCurrentScene();
				Node overlay = scene.createLoadingView(menuLayer.iconGrid.getWidth(),
						menuLayer.iconGrid.getHeight(), 0, 0.2f);
				addChild(overlay);
				setUserObject(overlay);
				overlayPending = false;
			}
		} else if (getUserObject() != null) {
			Node overlay = (Node) getUserObject();
			setUserObject(null);
			overlay.removeFromParent();
			overlay.dispose();
		}
		super.visit(parentCamera);
	}
}
