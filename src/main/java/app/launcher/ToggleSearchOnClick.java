/*
 * Tap handler for the search bar that starts editing its text label.
 */
package app.launcher;

class ToggleSearchOnClick extends TapGestureListener {
	final WeatherFullView owner;

	ToggleSearchOnClick(final WeatherFullView ownerp) {
		owner = ownerp;
	}

	@Override
	public void dispatch(TouchLayer layer, TouchEvent touch) {
		owner.searchBar.getSearchText().startEditing();
	}
}
