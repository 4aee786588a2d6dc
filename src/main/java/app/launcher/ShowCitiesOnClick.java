/*
 * Tap handler for the city list. It runs the default tap handling, then stops editing the search
 * text.
 */
package app.launcher;

class ShowCitiesOnClick extends TapGestureListener {
	final WeatherFullView owner;

	ShowCitiesOnClick(final WeatherFullView ownerp) {
		owner = ownerp;
	}

	@Override
	public void dispatch(TouchLayer layer, TouchEvent touch) {
		super.dispatch(layer, touch);
		owner.searchBar.getSearchText().stopEditing();
	}
}
