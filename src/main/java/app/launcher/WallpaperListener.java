package app.launcher;

/**
 * Taps on the widget previews of the secondary panel drop the widget onto the current page.
 */
class WallpaperListener extends TapGestureListener {

	final PickerMenuLayer owner;

	WallpaperListener(PickerMenuLayer menu) {
		owner = menu;
	}

	@Override
	public void dispatch(TouchLayer layer, TouchEvent event) {
		// The tapped layer must be a WidgetPreview, or the cast throws.
		owner.dropIcon((WidgetPreview) layer);
	}
}
