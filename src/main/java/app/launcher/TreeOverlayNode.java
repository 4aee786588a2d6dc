/*
 * Grid page that puts a loading overlay, sized to the picker's icon grid, on itself while it is
 * not dirty, and removes and disposes the overlay once the page turns dirty. The user object holds
 * the overlay between visits. Creation is gated by overlayPending, which is cleared after the
 * first overlay is made.
 */
package app.launcher;

class TreeOverlayNode extends GridPage {
	
	final PickerMenuLayer menuLayer;
	boolean overlayPending = true;
	
	TreeOverlayNode(PickerMenuLayer menuLayer, GridConfig gridConfig) {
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
