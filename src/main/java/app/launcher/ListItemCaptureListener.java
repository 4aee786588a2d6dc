package app.launcher;

class ListItemCaptureListener extends TapGestureListener {
	final VerticalList owner;

	ListItemCaptureListener(final VerticalList ownerp) {
		owner = ownerp;
	}

	@Override
	public void dispatch(TouchLayer layer, TouchEvent touch) {
		// Does nothing without a listener; otherwise passes the tapped view's user object, the
		// item given to setItems.
		if (((VerticalList<?>) owner).listener != null) {
			((VerticalList<?>) owner).listener.onItemClick(layer.getUserObject());
		}
	}

	@Override
	public void onTouchCancel(TouchLayer layerp, TouchEvent touch) {
		super.onTouchCancel(layerp, touch);
	}
}
