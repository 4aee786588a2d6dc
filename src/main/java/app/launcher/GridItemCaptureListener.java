/*
 * Tap handler that GridList.reloadItems attaches to each item view. On a tap it passes the view's
 * user object, which is that item's data, to the grid's click listener. The tap is ignored while
 * no listener is set.
 */
package app.launcher;

class GridItemCaptureListener extends TapGestureListener {
	final GridList owner;

	GridItemCaptureListener(final GridList ownerp) {
		owner = ownerp;
	}

	@Override
	public void dispatch(TouchLayer layer, TouchEvent touch) {
		if (((GridList<?>) owner).listener != null) {
			((GridList<?>) owner).listener.onItemClick(layer.getUserObject());
		}
	}

	@Override
	public void onTouchCancel(TouchLayer layerp, TouchEvent touch) {
		super.onTouchCancel(layerp, touch);
	}
}
