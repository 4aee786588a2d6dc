/*
 * Click handler for the hot-city grid. A tapped city is saved and its weather requested, and the
 * panel is opened.
 */
package app.launcher;

class GridCityClickListener implements GridList.GridItemClickListener {
	final HotCitiesView owner;

	GridCityClickListener(final HotCitiesView ownerp) {
		owner = ownerp;
	}

	@Override
	public void onItemClick(Object data) {
		AppContext.app.log("VSWeatherFullView", "onItemClick");
		if (data instanceof CityEntry) {
			CityEntry entry = (CityEntry) data;
			// A condition of "-81" is set only on the first entry that HotCitiesView.loadHotCities
			// adds. Choosing that entry calls loadLocation instead of saving and requesting a
			// named city.
			if (entry.getCondition().equals("-81")) {
				owner.scene.loadLocation();
			} else {
				owner.scene.saveCityName(entry.getName());
				owner.scene.requestWeather(entry.getName());
				owner.scene.openPanel();
			}
			// The info layer is refreshed for both branches.
			owner.scene.refreshInfoLayer();
		}
	}
}
